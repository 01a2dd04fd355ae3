// Stand-in for the rendering engine's native UI library entry: records that it was initialised.
package com.antfin.cube.cubecore.jni;

import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.platform.api.CKHandlerManager;

public final class RocketUI {
    private static volatile boolean initialized;

    private RocketUI() {
    }

    public static void init(CKHandlerManager.InitConfig config) {
        initialized = true;
        CKEngineManager.note("RocketUI init");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
