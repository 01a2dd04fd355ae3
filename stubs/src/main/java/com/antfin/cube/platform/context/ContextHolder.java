// Stand-in for the rendering engine's application-context holder, filled by CubePlatform.init.
package com.antfin.cube.platform.context;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context applicationContext;

    private ContextHolder() {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
