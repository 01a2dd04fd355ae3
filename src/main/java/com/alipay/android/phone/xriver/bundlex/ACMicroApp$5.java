/*
 * Runnable that starts the ACMicroApp's page Activity for a prepared Intent. It picks a Context
 * (the top Activity, or else the application context) and sets the Intent's target from
 * getActivityClass(openType). It adds a new-task flag when no Activity is available and resolves
 * enter and exit animation names from params. It disables the transition when the enter animation
 * is none or the app's activity is already alive. The launch itself goes to
 * acMicroApp.startActivity with the Activity, which may be null.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$5 implements Runnable, Runnable_run__stub {
    public static ChangeQuickRedirect aPatchRedirect;
    final ACMicroApp acMicroApp;
    final Intent intent;
    final String openType;
    final Map params;

    private void __run_stub_private() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "2", void.class).isSupported) {
            Activity activity = null;
            // Held as a Context because the fallback below is an application context, which is not
            // an Activity.
            Context topActivity = ACIHandlerAdapter.getInstance().getContextHandler().getTopActivity();
            if (topActivity == null) {
                topActivity = ACIHandlerAdapter.getInstance().getContextHandler().getApplicationContext();
            }
            this.intent.setClass(topActivity, this.acMicroApp.getActivityClass(this.openType));
            if (topActivity instanceof Activity) {
                activity = (Activity) topActivity;
            }
            // activity is set only from topActivity, so this test is true exactly when topActivity
            // is null.
            if (activity == null && topActivity == null) {
                CSLogger.error("start activity fail activity is null && context is null");
                return;
            }
            // setFlags replaces any flags the caller already put on the Intent, unlike the
            // addFlags call further down.
            if (activity == null) {
                // Android needs a new task when an activity is started from a non-Activity context.
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Values are cast to String, so a non-String value under an animation key throws
            // ClassCastException. A missing key yields null.
            String animationType = (String) this.params.get("animationType");
            String enterAnimation = animationType;
            if (this.params.containsKey("entryAnimationType")) {
                // containsKey, not a null check, decides the override, so an entry mapped to null
                // clears the enter animation.
                enterAnimation = (String) this.params.get("entryAnimationType");
            }
            // Example: animationType push with exitAnimationType fade gives enter push and exit
            // fade. exitAnimation is only logged here.
            String exitAnimation = this.params.containsKey("exitAnimationType") ? (String) this.params.get("exitAnimationType") : animationType;
            CSLogger.info("ACMircoApp startPage, animated:" + animationType + ", enterAnimation:" + enterAnimation + ", exitAnimation:" + exitAnimation);
            // Skip the transition when no enter animation is wanted or the activity is already alive
            if ("none".equalsIgnoreCase(enterAnimation) || this.acMicroApp.actAlive) {
                // The pending transition is also zeroed when an Activity is available.
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Example: animationType push with entryAnimationType NONE matches
                // case-insensitively, so NO_ANIMATION is added. When actAlive is true,
                // NO_ANIMATION is added whatever the animation names are.
                if (activity != null) {
                    activity.overridePendingTransition(0, 0);
                }
            }
            // activity is null whenever the chosen context is not an Activity, and in that case
            // the Intent carries FLAG_ACTIVITY_NEW_TASK.
            this.acMicroApp.startActivity(activity, this.intent);
        }
    }

    public void __run_stub() {
        if (aPatchRedirect == null || !PatchProxy.proxy(this, aPatchRedirect, "1", void.class).isSupported) {
            __run_stub_private();
        }
    }

    public ACMicroApp$5(ACMicroApp app, Intent targetIntent, String openType, Map params) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app, targetIntent, openType, params}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
            this.intent = targetIntent;
            this.openType = openType;
            this.params = params;
            return;
        }
        this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
        this.intent = (Intent) proxy.getFieldValue(1);
        this.openType = (String) proxy.getFieldValue(2);
        this.params = (Map) proxy.getFieldValue(3);
        proxy.afterSuper(this);
    }

    @Override // java.lang.Runnable
    public void run() {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            // Route through the DexAOP proxy when Runnable hooks are enabled for this exact class
            if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != ACMicroApp$5.class) {
                __run_stub_private();
            } else {
                DexAOPEntry.java_lang_Runnable_run_proxy(ACMicroApp$5.class, this);
            }
        }
    }
}
