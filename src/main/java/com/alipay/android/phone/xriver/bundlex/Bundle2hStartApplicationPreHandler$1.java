/*
 * A Runnable that logs and then starts an app through the launcher's
 * MicroApplicationContext.startApp, using the source id, target id, start bundle, scene bundle and
 * activity it was built with. The constructor stores these five values plus the owning handler.
 * When a redirect target is installed and PatchProxy returns a ConstructorCode, the fields come
 * from that code instead. run() first gives PatchProxy the chance to take over. It then uses
 * DexAOP's Runnable proxy when flag bit 2 is set and the object is exactly this class; otherwise
 * it calls __run_stub_private directly.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class Bundle2hStartApplicationPreHandler$1 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    /**
     * While null, every method runs its own body; when set, each method first asks PatchProxy and
     * returns early if the proxy reports the call as supported.
     */
    public static ChangeQuickRedirect $redirectTarget;
    final Bundle2hStartApplicationPreHandler this$0;
    final FragmentActivity val$fragmentActivity;
    final String val$redirectAppId;
    final Bundle val$sceneParams;
    final String val$sourceAppId;
    final Bundle val$startParams;

    public Bundle2hStartApplicationPreHandler$1(Bundle2hStartApplicationPreHandler handler, String sourceAppId, String redirectAppId, Bundle startParams, Bundle sceneParams, FragmentActivity fragmentActivity) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{handler, sourceAppId, redirectAppId, startParams, sceneParams, fragmentActivity});
            if (code != null) {
                // The ConstructorCode indexes follow the field order, not the parameter order:
                // index 1 is the activity and index 4 is the source id.
                this.this$0 = (Bundle2hStartApplicationPreHandler) code.getFieldValue(0);
                this.val$fragmentActivity = (FragmentActivity) code.getFieldValue(1);
                this.val$redirectAppId = (String) code.getFieldValue(2);
                this.val$sceneParams = (Bundle) code.getFieldValue(3);
                this.val$sourceAppId = (String) code.getFieldValue(4);
                this.val$startParams = (Bundle) code.getFieldValue(5);
                // Returning here skips the plain assignments below, so the fields keep the values
                // taken from the ConstructorCode.
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = handler;
        this.val$sourceAppId = sourceAppId;
        this.val$redirectAppId = redirectAppId;
        this.val$startParams = startParams;
        this.val$sceneParams = sceneParams;
        this.val$fragmentActivity = fragmentActivity;
    }

    private void __run_stub_private() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        CSLogger.info("B2hPreHandler", "redirect success");
        // Bundle2hStartApplicationPreHandler always passes null for both the scene bundle and the
        // activity, so startApp receives null for those two.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(this.val$sourceAppId, this.val$redirectAppId, this.val$startParams, this.val$sceneParams, this.val$fragmentActivity);
    }

    public void __run_stub() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    @Override
    public void run() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // The exact-class check keeps any subclass on the direct path below, even while bit 2 of
        // DexAOPCenter.sFlag is set.
        if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == Bundle2hStartApplicationPreHandler$1.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(Bundle2hStartApplicationPreHandler$1.class, this);
            return;
        }
        __run_stub_private();
    }
}
