// Stand-in for the rendering engine's static event entry: widget events are recorded (no JS runs to receive them).
package com.antfin.cube.cubebridge.api.engine;

import com.antfin.cube.cubecore.api.CKEngineManager;

import java.util.Map;

public final class CKFalconEngine {
    private CKFalconEngine() {
    }

    public static void sendEvent(Map<String, Object> params, String eventName, Map<String, Object> options) {
        CKEngineManager.note("widget event " + eventName + " data " + CKEngineManager.brief(params)
                + " options " + CKEngineManager.brief(options));
    }
}
