/*
 * Runnable that handles a failed page template load for the container. It closes loading, posts
 * the load-failure notification and, when a page monitor exists, records monitor data. It then
 * acts on the option's failType: retry shows a retry view, link opens the backup URL and finishes
 * the activity, and any other type finishes the activity. Finally it reports the error with a
 * code: 0 for retry, 1 for link, and 2 otherwise, including when page info or its option is
 * missing.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$8 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect $redirectTarget;
    /**
     * The failure passed to reportShowErrorView at the end of the run.
     */
    final Error error;
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$8(CSGAPageContainer container, Error error) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container, error});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                this.error = (Error) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
        this.error = error;
    }

    private void __run_stub_private() {
        int code;
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
            return;
        }
        this.pageContainer.closeLoading();
        // Read once from the container, so the rest of the method works on this snapshot even if
        // mPageInfo changes meanwhile.
        GAPageInfo pageInfo = this.pageContainer.mPageInfo;
        GAAppUtils.postNotification(GAAppUtils.gamora_template_load_fail, pageInfo, null);
        // The monitor steps run only when both the page info and its monitor exist.
        if (!(pageInfo == null || pageInfo.getPageMonitor() == null)) {
            if (pageInfo.getOption() != null && pageInfo.getOption().failType == GAPageInfo.FailType.FailType_Link) {
                // For link failures, the monitor is told of the demotion to the backup URL here,
                // before the URL is actually opened further below.
                pageInfo.getPageMonitor().jump2demote(pageInfo.getOption().backupUrl);
            }
            try {
                // src is parsed as a JSON string, and a missing or empty version is recorded as
                // "0"; for example, src {"version":""} records version 0. If src is not valid
                // JSON, the exception is logged and the method carries on.
                if (!TextUtils.isEmpty(pageInfo.getSrc())) {
                    String version = JSON.parseObject(pageInfo.getSrc()).getString("version");
                    if (TextUtils.isEmpty(version)) {
                        version = "0";
                    }
                    pageInfo.getPageMonitor().addMoniter("version", version);
                }
            } catch (Exception e) {
                CSLogger.error(e);
            }
            // Recorded whether or not the version step succeeded.
            pageInfo.getPageMonitor().code("7003");
        }
        // With no page info or no option, nothing is shown or opened and the activity is left
        // open, yet code 2 is still reported.
        if (pageInfo == null || pageInfo.getOption() == null) {
            code = 2;
        } else if (pageInfo.getOption().failType == GAPageInfo.FailType.FailType_retry) {
            // Retry keeps the activity open and reports code 0.
            this.pageContainer.showFailRetry();
            code = 0;
        } else if (pageInfo.getOption().failType == GAPageInfo.FailType.FailType_Link) {
            // The backup URL is opened first, then the current activity, if any, is finished.
            this.pageContainer.openUrl(pageInfo.getOption().backupUrl);
            if (this.pageContainer.getActivity() != null) {
                this.pageContainer.getActivity().finish();
            }
            code = 1;
        } else if (pageInfo.getOption().failType != GAPageInfo.FailType.FailType_close) {
            if (this.pageContainer.getActivity() != null) {
                this.pageContainer.getActivity().finish();
            }
            code = 2;
        } else {
            if (this.pageContainer.getActivity() != null) {
                this.pageContainer.getActivity().finish();
            }
            code = 2;
        }
        // Every path through the method reaches this report, after any finish call.
        this.pageContainer.reportShowErrorView(this.error, code);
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
        if ((DexAOPCenter.sFlag & 2) != 0 && ((Object) this).getClass() == CSGAPageContainer$8.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(CSGAPageContainer$8.class, this);
            return;
        }
        __run_stub_private();
    }
}
