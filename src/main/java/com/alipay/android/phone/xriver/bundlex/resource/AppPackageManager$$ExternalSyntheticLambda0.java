/*
 * A Function that passes a String to AppPackageManager's unTarBundle helper. When quickRedirect is
 * set, PatchProxy is asked first, and its result is returned in place of that call whenever the
 * proxy reports isSupported.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;

import java.util.function.Function;

public final class AppPackageManager$$ExternalSyntheticLambda0 implements Function {
    public static ChangeQuickRedirect quickRedirect;

    public AppPackageManager$$ExternalSyntheticLambda0() {
        if (quickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(quickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(obj, this, quickRedirect, "1", Object.class, Object.class);
            if (proxy.isSupported) {
                return proxy.result;
            }
        }
        // The cast throws ClassCastException if apply is given anything but a String.
        return AppPackageManager._lambda$unTarBundle$0((String) obj);
    }
}
