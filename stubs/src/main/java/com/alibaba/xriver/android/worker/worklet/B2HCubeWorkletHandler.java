// Stand-in for the host's engine-side worklet handler: the rendering engine's end of a bundle-app
// worklet; it receives what the controller routes to the engine and keeps it in memory.
package com.alibaba.xriver.android.worker.worklet;

import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.cubecore.api.CubeWorkletController;

import java.util.ArrayList;
import java.util.List;

public class B2HCubeWorkletHandler implements CubeWorkletController {
    private final B2HWorkletController controller;
    private final List<JSONObject> received = new ArrayList<>();

    public B2HCubeWorkletHandler(B2HWorkletController controller) {
        this.controller = controller;
        if (controller != null) {
            controller.attachCubeHandler(this);
        }
    }

    public B2HWorkletController getController() {
        return controller;
    }

    void onCubeMessage(JSONObject message) {
        synchronized (received) {
            received.add(message);
        }
        System.out.println("[Worklet] engine side received " + message);
    }

    public List<JSONObject> getReceivedMessages() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
