/*
 * Takes the result of one bundle update started for the app and moves the launch on from it. Both
 * callbacks post their handling to an urgent thread, and that handling always posts the load task
 * to the task tracker first. It then either unpacks the loaded bundle into the app or takes the
 * fallback path. The four fields are fixed at construction, so each instance serves exactly one
 * update.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.text.TextUtils;

import com.alibaba.xriver.android.taskwatch.TaskManager;
import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.resource.BundleInfo;
import com.alipay.android.phone.xriver.bundlex.resource.BundlePkgManager;
import com.alipay.android.phone.xriver.bundlex.resource.LoadBundleCallback;
import com.alipay.android.phone.xriver.bundlex.resource.LoadBundleResult;
import com.alipay.android.phone.xriver.bundlex.resource.PkgStrategy;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Bundle update callback of the app: a loaded bundle is unpacked and launched; a failed or timed
 * out update falls back to the installed bundle when the strategy's updateFallBack is "local",
 * and otherwise opens the error page.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$2 implements LoadBundleCallback {
    final ACMicroApp acMicroApp;
    /**
     * The load task is posted to the tracker when the update ends either way; the start task is
     * passed on to unTarPkg or to the error page.
     */
    final TaskModel loadTaskModel;
    final TaskModel startTaskModel;
    final PkgStrategy pkgStrategy;

    public ACMicroApp$2(ACMicroApp app, TaskModel loadTaskModel, TaskModel startTaskModel, PkgStrategy pkgStrategy) {
        this.acMicroApp = app;
        this.loadTaskModel = loadTaskModel;
        this.startTaskModel = startTaskModel;
        this.pkgStrategy = pkgStrategy;
    }

    @Override
    public void onResult(LoadBundleResult result) {
        // The work is posted rather than run here, so the result is handled on the urgent thread
        // and not on whatever thread delivers the callback.
        B2HThreadUtil.postUrgent(new ACMicroApp$2$$ExternalSyntheticLambda0(this, loadTaskModel, result, startTaskModel, pkgStrategy));
    }

    @Override
    public void loadTimeout() {
        B2HThreadUtil.postUrgent(new ACMicroApp$2$$ExternalSyntheticLambda1(this, loadTaskModel, startTaskModel, pkgStrategy));
    }

    void _lambda$onResult$1$com_alipay_android_phone_xriver_bundlex_ACMicroApp$2(TaskModel loadTask, LoadBundleResult result, TaskModel startTask, PkgStrategy strategy) {
        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(loadTask);
        BundleInfo bundleInfo = result.getBundleInfo();
        // A result that reports success but carries no bundle, or a bundle with an empty path, is
        // treated as a failure and takes the fallback.
        if (result.getSuccess() && bundleInfo != null && !TextUtils.isEmpty(bundleInfo.getPath())) {
            acMicroApp.unTarPkg(bundleInfo, startTask);
        } else {
            CSLogger.error("ACMicroApp", "load bundle failed: " + result.getErrorMsg());
            fallBack(startTask, strategy);
        }
    }

    void _lambda$loadTimeout$0$com_alipay_android_phone_xriver_bundlex_ACMicroApp$2(TaskModel loadTask, TaskModel startTask, PkgStrategy strategy) {
        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(loadTask);
        CSLogger.error("ACMicroApp", "load bundle timeout " + acMicroApp.getAppId());
        fallBack(startTask, strategy);
    }

    private void fallBack(TaskModel startTask, PkgStrategy strategy) {
        // Any other updateFallBack value, including null, goes straight to the error page. Calling
        // equals on the literal keeps a null value from throwing.
        if ("local".equals(strategy.getUpdateFallBack())) {
            BundleInfo installed = BundlePkgManager.INSTANCE.getBundleInfoByAppId(acMicroApp.getAppId());
            // An installed bundle with an empty path means there is nothing local to fall back to,
            // so control drops through to the error page.
            if (!TextUtils.isEmpty(installed.getPath())) {
                acMicroApp.unTarPkg(installed, startTask);
                return;
            }
        }
        acMicroApp.startErrorPage(startTask);
    }
}
