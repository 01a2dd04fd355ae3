// Stand-in for the rendering engine's platform setup: remembers the application context and pre-sets global handlers.
package com.antfin.cube.platform.api;

import android.content.Context;

import com.antfin.cube.platform.context.ContextHolder;

public final class CubePlatform {
    private CubePlatform() {
    }

    public static void init(Context application, CKHandlerManager.InitConfig config) {
        ContextHolder.setApplicationContext(application);
        CKHandlerManager.getInstance().preInit(config);
    }
}
