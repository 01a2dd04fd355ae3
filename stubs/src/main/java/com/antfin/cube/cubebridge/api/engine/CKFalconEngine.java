// Stand-in for the rendering engine's static event entry: a widget event goes to the page its widget data names
// (ext.instanceId, ext.vNodeId), where it is recorded (no JS runs to receive it).
package com.antfin.cube.cubebridge.api.engine;

import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageView;

import java.util.Map;

public final class CKFalconEngine {
    private CKFalconEngine() {
    }

    /** True when the event reached a live page. */
    public static boolean sendEvent(Map<String, Object> params, String eventName, Map<String, Object> options) {
        CKEngineManager.note("widget event " + eventName + " data " + CKEngineManager.brief(params)
                + " options " + CKEngineManager.brief(options));
        Object ext = params == null ? null : params.get("ext");
        if (!(ext instanceof Map)) {
            return false;
        }
        CKPageView page = CKPageView.findPage(String.valueOf(((Map<?, ?>) ext).get("instanceId")));
        if (page == null) {
            return false;
        }
        page.onWidgetEvent(String.valueOf(((Map<?, ?>) ext).get("vNodeId")), eventName, options);
        return true;
    }
}
