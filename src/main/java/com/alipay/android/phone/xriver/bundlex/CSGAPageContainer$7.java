/*
 * Runnable that ends the loading phase of the page container. If the container is already in STOP,
 * it only closes the loading view. Otherwise it sets the status to LOADEND, closes the loading
 * view, renders the page and logs the end of display. run routes through the AOP proxy when bit 2
 * of DexAOPCenter.sFlag is set, and __run_stub runs the body directly.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.ui.GAIContainer;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$7 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect $redirectTarget;
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$7(CSGAPageContainer container) {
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

    private void __run_stub_private() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
            return;
        }
        // A stopped container is neither moved back to LOADEND nor rendered, so a page stopped
        // before this task ran stays stopped. Loading is closed in both branches.
        if (this.pageContainer.mStatus == GAIContainer.Status.STOP) {
            CSLogger.info("CSGAPageContainer", "AcMicroApp card_app closeLoading");
            this.pageContainer.closeLoading();
            return;
        }
        // The status becomes LOADEND before closeLoading and render are called.
        this.pageContainer.setStatus(GAIContainer.Status.LOADEND);
        this.pageContainer.closeLoading();
        this.pageContainer.render();
        CSLogger.info("CSGAPageContainer", "AcMicroApp card_app display end");
    }

    /**
     * Direct entry point that skips the AOP check made in run.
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
        if ((DexAOPCenter.sFlag & 2) != 0 && ((Object) this).getClass() == CSGAPageContainer$7.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(CSGAPageContainer$7.class, this);
            return;
        }
        __run_stub_private();
    }
}
