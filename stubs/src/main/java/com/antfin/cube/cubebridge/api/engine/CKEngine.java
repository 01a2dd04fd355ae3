// Stand-in for the rendering engine's engine interface.
package com.antfin.cube.cubebridge.api.engine;

import com.antfin.cube.cubebridge.JSRuntime.CKComponentManager;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.platform.api.CKHandlerManager;

public interface CKEngine extends ICKEngine {
    enum ENGINE_TYPE { TYPE_COMMON, TYPE_FALCON }

    ENGINE_TYPE getEngineType();

    String getBizId();

    CKHandlerManager getHandlerManager();

    CKComponentManager getComponentManager();

    CKModuleManager getModuleManager();

    void onDestroyed();
}
