/*
 * Runnable that, when run, calls
 * _lambda$startErrorPage$2$com_alipay_android_phone_xriver_bundlex_ACMicroApp on the ACMicroApp
 * given to its constructor. Each entry point first asks PatchProxy whether the static
 * aPatchRedirect handles the call, and returns without further work if it does. Otherwise run()
 * either executes __run_stub_private inline or passes this instance to DexAOPEntry's Runnable
 * proxy. __run_stub offers the same body through the Runnable_run__stub interface.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;

public final class ACMicroApp$$ExternalSyntheticLambda0 implements Runnable, Runnable_run__stub {
    public static ChangeQuickRedirect aPatchRedirect;
    /**
     * Receiver of the startErrorPage lambda call. It is assigned only when the constructor gets no
     * ConstructorCode back.
     */
    public ACMicroApp f$0;

    private final void __run_stub_private() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "2", void.class).isSupported) {
            this.f$0._lambda$startErrorPage$2$com_alipay_android_phone_xriver_bundlex_ACMicroApp();
        }
    }

    public final void __run_stub() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            // Route through the DexAOP proxy when Runnable hooks are enabled for this exact class
            if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != ACMicroApp$$ExternalSyntheticLambda0.class) {
                // Inline path: for sFlag 5 (binary 101), 5 & 2 is 0, so the body runs here. The
                // class is final, so the getClass test alone never selects this branch.
                __run_stub_private();
            } else {
                DexAOPEntry.java_lang_Runnable_run_proxy(ACMicroApp$$ExternalSyntheticLambda0.class, this);
            }
        }
    }

    public ACMicroApp$$ExternalSyntheticLambda0(ACMicroApp app) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect != null) {
            ConstructorCode proxy = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app});
            if (proxy != null) {
                proxy.afterSuper(this);
                return;
            }
        }
        this.f$0 = app;
    }
}
