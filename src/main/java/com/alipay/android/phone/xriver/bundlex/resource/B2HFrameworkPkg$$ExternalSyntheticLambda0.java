/*
 * A Supplier whose get produces the framework config by calling
 * B2HFrameworkPkg.supplyFrameworkConfig. The exception is when quickRedirect is set and PatchProxy
 * reports isSupported; then the proxy's result is returned.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;

import java.util.function.Supplier;

public final class B2HFrameworkPkg$$ExternalSyntheticLambda0 implements Supplier {
    public static ChangeQuickRedirect quickRedirect;

    public B2HFrameworkPkg$$ExternalSyntheticLambda0() {
        if (quickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(quickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    @Override
    public final Object get() {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, quickRedirect, "1", Object.class);
            if (proxy.isSupported) {
                return proxy.result;
            }
        }
        // ensureFrameworkPrepareFuture uses this as the body of its async preparation task.
        return B2HFrameworkPkg.supplyFrameworkConfig();
    }
}
