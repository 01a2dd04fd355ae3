/*
 * B2HModuleInfoProvider that holds one prepared module map. It hands the map back through
 * ACMicroApp$6's static _lambda$getB2HModuleInfoProvider$0, which returns the map unchanged unless
 * a patch replaces it.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfoProvider;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;

import java.util.Map;

public final class ACMicroApp$6$$ExternalSyntheticLambda0 implements B2HModuleInfoProvider {
    public static ChangeQuickRedirect aPatchRedirect;
    /**
     * The name-to-B2HModuleInfo map built in ACMicroApp$6.getB2HModuleInfoProvider. The same
     * instance is returned on every call, not a copy.
     */
    public Map f$0;

    public ACMicroApp$6$$ExternalSyntheticLambda0(Map map) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect != null) {
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{map});
            if (proxy != null) {
                proxy.afterSuper(this);
                return;
            }
        }
        this.f$0 = map;
    }

    @Override // com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfoProvider
    public final Map getB2HModuleInfos() {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect != null) {
            // A supported patch result replaces the map entirely.
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "1", Map.class);
            if (proxy.isSupported) {
                return (Map) proxy.result;
            }
        }
        return ACMicroApp$6._lambda$getB2HModuleInfoProvider$0(this.f$0);
    }
}
