// Stand-in for the rendering engine's worklet wrapper: holds the controller for one engine.
package com.antfin.cube.cubecore.api;

import android.os.Handler;

public class CKWorkletWrapper {
    private final String engineId;
    private final Handler handler;
    private volatile CubeWorkletController controller;

    public CKWorkletWrapper(String engineId, Handler handler) {
        this.engineId = engineId;
        this.handler = handler;
    }

    public void setController(CubeWorkletController controller) {
        this.controller = controller;
    }

    public CubeWorkletController getController() {
        return controller;
    }

    public Handler getHandler() {
        return handler;
    }

    public void onDestory() {
        controller = null;
        CKEngineManager.note("worklet wrapper destroyed " + engineId);
    }
}
