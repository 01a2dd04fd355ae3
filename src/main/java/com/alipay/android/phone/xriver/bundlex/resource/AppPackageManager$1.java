/*
 * A Runnable that untars one package file for an ACPkg through AppPackageManager.INSTANCE, then
 * marks that package's untar as finished. run hands the object to DexAOPEntry when the bit with
 * value 2 is set in DexAOPCenter.sFlag and the object is exactly this class; otherwise it runs the
 * body directly. __run_stub offers the same body as a separate entry point.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import com.alipay.android.phone.xriver.bundlex.render.ACPkg;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class AppPackageManager$1 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect quickRedirect;
    final AppPackageManager manager;
    final ACPkg pkg;
    final String tarPath;

    public AppPackageManager$1(AppPackageManager appPackageManager, String tarPath, ACPkg pkg) {
        if (quickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(quickRedirect, "0", new Object[]{appPackageManager, tarPath, pkg});
            if (code != null) {
                // On the proxy path, the final fields take the values the proxy supplies, in the
                // order manager, pkg, tarPath.
                this.manager = (AppPackageManager) code.getFieldValue(0);
                this.pkg = (ACPkg) code.getFieldValue(1);
                this.tarPath = (String) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.manager = appPackageManager;
        this.tarPath = tarPath;
        this.pkg = pkg;
    }

    private void __run_stub_private() {
        if (quickRedirect == null || !PatchProxy.proxy(this, quickRedirect, "2", void.class).isSupported) {
            // The untar runs first, so setUnTarFinished is reached only after unTarFile returns.
            // If unTarFile throws, the package is not marked finished.
            AppPackageManager.INSTANCE.unTarFile(this.tarPath, this.pkg);
            this.pkg.setUnTarFinished();
        }
    }

    public void __run_stub() {
        if (quickRedirect == null || !PatchProxy.proxy(this, quickRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        if (quickRedirect == null || !PatchProxy.proxy(this, quickRedirect, "3", void.class).isSupported) {
            // The exact-class check keeps subclasses off the DexAOP route, so a subclass runs the
            // body directly.
            if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == AppPackageManager$1.class) {
                DexAOPEntry.java_lang_Runnable_run_proxy(AppPackageManager$1.class, this);
            } else {
                __run_stub_private();
            }
        }
    }
}
