// Stand-in for the host's ProcessFgBgWatcher: tells callbacks when the process goes to background or foreground,
// counting started activities through the application's lifecycle callbacks.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessFgBgWatcher implements Application.ActivityLifecycleCallbacks {
    private static final ProcessFgBgWatcher INSTANCE = new ProcessFgBgWatcher();
    private final List<FgBgCallback> callbacks = new CopyOnWriteArrayList<>();
    private int startedActivities;
    private boolean attached;

    public interface FgBgCallback {
        void onMoveToBackground(String processName);

        void onMoveToForeground(String processName);
    }

    public static ProcessFgBgWatcher getInstance() {
        return INSTANCE;
    }

    public void registerCallback(FgBgCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(FgBgCallback callback) {
        callbacks.remove(callback);
    }

    /** Starts watching the given application's activities (done once by the framework stand-in). */
    public synchronized void attach(Application application) {
        if (!attached && application != null) {
            attached = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (FgBgCallback cb : callbacks) {
                cb.onMoveToForeground(activity.getPackageName());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (FgBgCallback cb : callbacks) {
                cb.onMoveToBackground(activity.getPackageName());
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
