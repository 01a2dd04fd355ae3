/*
 * Runnable that extracts the archive at a BundleInfo's path into the ACMicroApp's appPkg through
 * AppPackageManager.INSTANCE.unTarFile, then marks that appPkg as finished extracting. The
 * constructor captures both values, either from the arguments or, when a patch supplies a
 * ConstructorCode, from its field values 0 and 1. Like the other Runnables here, it honours an
 * installed aPatchRedirect at each entry point and can route run() through DexAOPEntry.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.resource.AppPackageManager;
import com.alipay.android.phone.xriver.bundlex.resource.BundleInfo;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$3 implements Runnable, Runnable_run__stub {
    public static ChangeQuickRedirect aPatchRedirect;
    final ACMicroApp acMicroApp;
    /**
     * Source of the archive path. getPath() is read only when the task runs, so the path at that
     * moment is used.
     */
    final BundleInfo bundleInfo;

    private void __run_stub_private() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "2", void.class).isSupported) {
            // setUnTarFinished runs only after unTarFile returns; if unTarFile throws, the
            // finished flag is never set.
            AppPackageManager.INSTANCE.unTarFile(this.bundleInfo.getPath(), this.acMicroApp.appPkg);
            this.acMicroApp.appPkg.setUnTarFinished();
        }
    }

    public void __run_stub() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    public ACMicroApp$3(ACMicroApp app, BundleInfo info) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app, info}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
            this.bundleInfo = info;
        } else {
            // Field index 0 maps to acMicroApp and index 1 to bundleInfo, matching the
            // constructor's argument order.
            this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
            this.bundleInfo = (BundleInfo) proxy.getFieldValue(1);
            proxy.afterSuper(this);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            // Route through the DexAOP proxy when Runnable hooks are enabled for this exact class
            if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != ACMicroApp$3.class) {
                __run_stub_private();
            } else {
                DexAOPEntry.java_lang_Runnable_run_proxy(ACMicroApp$3.class, this);
            }
        }
    }
}
