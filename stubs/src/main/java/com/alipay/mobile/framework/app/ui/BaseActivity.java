// Stand-in for the host's BaseActivity: finds its ActivityApplication from the intent (startActivity token or
// "appId" extra), attaches to it, keeps the top-activity record and applies ActivityStatusBarSupport colours.
package com.alipay.mobile.framework.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.app.MicroApplication;

public class BaseActivity extends FragmentActivity {
    private ActivityApplication activityApplication;

    private MicroApplicationContextImpl contextImpl() {
        MicroApplicationContext ctx = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        return ctx instanceof MicroApplicationContextImpl ? (MicroApplicationContextImpl) ctx : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (LauncherApplicationAgent.getInstance().getApplicationContext() == null) {
            LauncherApplicationAgent.setApplicationContext(getApplicationContext());
        }
        MicroApplicationContextImpl impl = contextImpl();
        if (impl != null) {
            impl.getActivityTracker().onActivityCreated(this, savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        ActivityApplication app = getActivityApplication();
        if (app != null) {
            app.attachActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MicroApplicationContextImpl impl = contextImpl();
        if (impl != null) {
            impl.getActivityTracker().onActivityResumed(this);
        }
        if (this instanceof ActivityStatusBarSupport) {
            try {
                ActivityStatusBarSupport s = (ActivityStatusBarSupport) this;
                if (s.getSupportType() != 0) {
                    getWindow().setStatusBarColor(s.getStatusBarColor());
                }
            } catch (Throwable t) {
                System.out.println("[framework] status bar colour not applied: " + t);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityApplication != null) {
            activityApplication.detachActivity(this);
        }
        MicroApplicationContextImpl impl = contextImpl();
        if (impl != null) {
            impl.getActivityTracker().onActivityDestroyed(this);
        }
    }

    public ActivityApplication getActivityApplication() {
        if (activityApplication == null) {
            MicroApplicationContextImpl impl = contextImpl();
            MicroApplication app = impl != null ? impl.findAppByIntent(getIntent()) : null;
            if (app instanceof ActivityApplication) {
                activityApplication = (ActivityApplication) app;
            }
        }
        return activityApplication;
    }
}
