// Stand-in for the host's LauncherApplicationAgent: holds the application context (given through
// setApplicationContext, else taken from the top activity; the first one set loads the bundles' metainfo),
// the MicroApplicationContext and the BundleContext.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;

import java.lang.ref.WeakReference;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private static volatile Context applicationContext;

    private final MicroApplicationContextImpl microApplicationContext = new MicroApplicationContextImpl();
    private final BundleContext bundleContext = new BundleContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** The host sets its application context here; activity and fg/bg tracking start with it. */
    public static synchronized void setApplicationContext(Context context) {
        if (context == null) {
            applicationContext = null;
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == applicationContext) {
            return;
        }
        boolean first = applicationContext == null;
        applicationContext = app;
        INSTANCE.microApplicationContext.getActivityTracker().clear();
        INSTANCE.microApplicationContext.forgetRunningApps();
        if (first) {
            INSTANCE.microApplicationContext.loadMetaInfo(LauncherApplicationAgent.class.getClassLoader());
        }
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(INSTANCE.microApplicationContext.getActivityTracker());
            ProcessFgBgWatcher.getInstance().attach((Application) app);
        }
    }

    public Context getApplicationContext() {
        Context ctx = applicationContext;
        if (ctx != null) {
            return ctx;
        }
        Activity top = getTopActivity();
        return top != null ? top.getApplicationContext() : null;
    }

    public Context getBaseContext() {
        return getApplicationContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public BundleContext getBundleContext() {
        return bundleContext;
    }

    public static Activity getTopActivity() {
        WeakReference<Activity> ref = INSTANCE.microApplicationContext.getTopActivity();
        return ref != null ? ref.get() : null;
    }
}
