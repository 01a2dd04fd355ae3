/*
 * Runnable that tears down the container's loading view: it stops the loading animation on
 * mLoadingView and then removes that view from mAnimationView. run either hands itself to the AOP
 * proxy or runs the work directly. __run_stub is a second entry point that skips the AOP check.
 * Each entry point first offers the call to the patch redirect, which can take it over.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$2 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect $redirectTarget;
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$2(CSGAPageContainer container) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
    }

    /**
     * Shared body for both entry points. It reads both views from the container when it runs, so
     * it acts on whatever mLoadingView holds at that moment, not on what it held when the task was
     * created.
     */
    private void __run_stub_private() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
            return;
        }
        this.pageContainer.stopLoadingAnimation(this.pageContainer.mLoadingView);
        this.pageContainer.mAnimationView.removeView(this.pageContainer.mLoadingView);
    }

    /**
     * Entry point that runs the body directly, without the DexAOPCenter flag check that run makes.
     */
    public void __run_stub() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "1", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    @Override
    public void run() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            return;
        }
        // Let the AOP proxy run this when run interception is enabled
        if ((DexAOPCenter.sFlag & 2) != 0 && ((Object) this).getClass() == CSGAPageContainer$2.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(CSGAPageContainer$2.class, this);
            return;
        }
        __run_stub_private();
    }
}
