/*
 * Runnable that calls getLoadAppxSwitchConfig() on the held ACMicroApp when run. Each entry point
 * has the same patch check. In run(), the code chooses between running __run_stub_private inline
 * and handing this instance to DexAOPEntry's Runnable proxy.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$1 implements Runnable, Runnable_run__stub {
    public static ChangeQuickRedirect aPatchRedirect;
    /**
     * Final, so the constructor assigns it on both paths: from the argument, or from the patch's
     * field value at index 0.
     */
    final ACMicroApp acMicroApp;

    private void __run_stub_private() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "2", void.class).isSupported) {
            this.acMicroApp.getLoadAppxSwitchConfig();
        }
    }

    public void __run_stub() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    public ACMicroApp$1(ACMicroApp app) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        // proxy is null both when no redirect is installed and when PatchProxy returns none; in
        // either case the argument is stored directly.
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
        } else {
            this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
            proxy.afterSuper(this);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            // Route through the DexAOP proxy when Runnable hooks are enabled for this exact class
            if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != ACMicroApp$1.class) {
                // ACMicroApp$1 is not final, so an instance of a subclass always takes this inline
                // path, even when the hook bit is set.
                __run_stub_private();
            } else {
                DexAOPEntry.java_lang_Runnable_run_proxy(ACMicroApp$1.class, this);
            }
        }
    }
}
