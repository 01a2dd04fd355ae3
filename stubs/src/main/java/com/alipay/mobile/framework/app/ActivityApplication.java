// Stand-in for the host's ActivityApplication: a MicroApplication that owns activities; they attach in
// BaseActivity.onCreate, and destroy(Bundle) finishes them before onDestroy.
package com.alipay.mobile.framework.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ActivityApplication extends MicroApplication {
    private final List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();

    /** The activity class started when the app starts; null starts none. */
    public String getEntryClassName() {
        return null;
    }

    @Override
    public void start() {
        super.start();
        String entry = getEntryClassName();
        if (entry != null) {
            Intent intent = new Intent();
            intent.setClassName(getMicroApplicationContext().getApplicationContext(), entry);
            getMicroApplicationContext().startActivity(this, intent);
        }
    }

    public void attachActivity(Activity activity) {
        detachActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    public void detachActivity(Activity activity) {
        activities.removeIf(ref -> ref.get() == null || ref.get() == activity);
    }

    private List<Activity> activeActivities() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                list.add(a);
            }
        }
        return list;
    }

    public int getActiveActivityCount() {
        return activeActivities().size();
    }

    public Activity getActivityAt(int index) {
        List<Activity> list = activeActivities();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public void destroy(Bundle params) {
        if (isDestroyed()) {
            return;
        }
        for (Activity a : activeActivities()) {
            a.finish();
        }
        super.destroy(params);
    }
}
