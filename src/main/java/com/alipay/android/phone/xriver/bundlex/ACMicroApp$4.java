/*
 * Callback for a package download. onFinish opens the ACMicroApp's error page when no path
 * arrives. Otherwise it logs the path and passes a new BundleInfo for it to unTarPkg, using the
 * TaskModel captured at construction.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.devtools.DonwloadPkgCallback;
import com.alipay.android.phone.xriver.bundlex.resource.BundleInfo;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$4 implements DonwloadPkgCallback {
    public static ChangeQuickRedirect aPatchRedirect;
    final ACMicroApp acMicroApp;
    final TaskModel taskModel;

    @Override // com.alipay.android.phone.xriver.bundlex.devtools.DonwloadPkgCallback
    public void onFinish(String path) {
        if (aPatchRedirect == null || !PatchProxy.proxy(path, this, aPatchRedirect, "1", String.class, void.class).isSupported) {
            // A null path means there is no file, so the error page is shown and no BundleInfo is
            // built.
            if (path == null) {
                this.acMicroApp.startErrorPage(this.taskModel);
            } else {
                CSLogger.info("ACMicroApp", "downloadPlaygroundPkg onFinish path:" + path);
                // The BundleInfo takes the app id and the downloaded path, with empty strings for
                // its second and fourth arguments and false for the last.
                this.acMicroApp.unTarPkg(new BundleInfo(this.acMicroApp.getAppId(), "", path, "", false), this.taskModel);
            }
            // Runs on both branches, so startFromPlayground is updated even after a failed
            // download. Its value depends on whether launchParams has the key playgroundPathId.
            ACMicroApp app = this.acMicroApp;
            app.startFromPlayground = app.launchParams.containsKey("playgroundPathId");
        }
    }

    public ACMicroApp$4(ACMicroApp app, TaskModel model) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app, model}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
            this.taskModel = model;
            return;
        }
        this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
        this.taskModel = (TaskModel) proxy.getFieldValue(1);
        proxy.afterSuper(this);
    }
}
