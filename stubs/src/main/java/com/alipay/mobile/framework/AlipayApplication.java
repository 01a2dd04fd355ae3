// Stand-in for the host's AlipayApplication: the same MicroApplicationContext, BundleContext and application
// context as LauncherApplicationAgent; its SharedPreferences are the application context's.
package com.alipay.mobile.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class AlipayApplication {
    private static final AlipayApplication INSTANCE = new AlipayApplication();

    public static AlipayApplication getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    public BundleContext getBundleContext() {
        return LauncherApplicationAgent.getInstance().getBundleContext();
    }

    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    /** The application's own SharedPreferences (real Android storage). */
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Context ctx = getApplicationContext();
        if (ctx == null) {
            throw new IllegalStateException("no application context: call LauncherApplicationAgent.setApplicationContext first");
        }
        return ctx.getSharedPreferences(name, mode);
    }
}
