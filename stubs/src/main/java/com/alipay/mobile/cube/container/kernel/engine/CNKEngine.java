// Stand-in for the container kernel's CNKEngine: one engine per business. It keeps a render per template
// type, launches each render once with the engine's launch params, creates render instances, answers
// local template queries and records app/widget events and T2 timings (printed with a prefix). Widget events go on
// to the engine's page.
package com.alipay.mobile.cube.container.kernel.engine;

import android.content.Context;

import com.alipay.mobile.cube.container.kernel.protocol.CNKRenderCreatorProtocol;
import com.alipay.mobile.cube.container.kernel.render.CNKRender;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstanceCreateParams;
import com.alipay.mobile.cube.container.kernel.resource.CNKResource;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateRequest;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;
import com.antfin.cube.cubebridge.api.engine.CKFalconEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKEngine {
    private static final String TAG = "[CNKEngine] ";
    private static final List<String> WIDGET_EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Long> T2_STARTS = new ConcurrentHashMap<>();
    private static final Map<String, Long> T2_COSTS = new ConcurrentHashMap<>();
    private static volatile boolean nativeLibLoaded;

    private final String bizCode;
    private final Map<String, CNKRender> renders = new ConcurrentHashMap<>();
    private final List<String> appEvents = Collections.synchronizedList(new ArrayList<>());
    private final CNKResource localResource;
    private volatile CNKEngineLaunchParams launchParams;

    public CNKEngine(Context context, String bizCode) {
        this.bizCode = bizCode;
        this.localResource = new CNKResource(context, bizCode, null);
    }

    public void setLaunchParams(CNKEngineLaunchParams launchParams) {
        this.launchParams = launchParams;
    }

    public void registerRender(String tplType, CNKRender render) {
        renders.put(tplType, render);
        System.out.println(TAG + bizCode + " registerRender " + tplType + " -> " + render.getClass().getName());
    }

    public CNKRender getRender(String tplType) {
        return tplType == null ? null : renders.get(tplType);
    }

    /** Launches the render of this template type; a render is launched only once. */
    public CNKEngineError prepareRender(String tplType) {
        CNKRender render = getRender(tplType);
        if (render == null) {
            CNKEngineError error = new CNKEngineError();
            error.code = CNKEngineError.TPLEngineErrorCode.TPLEngineErrorCode_Other;
            error.info = "no render registered for tplType " + tplType;
            System.out.println(TAG + bizCode + " prepareRender " + error);
            return error;
        }
        CNKEngineError error = render.launch(launchParams);
        System.out.println(TAG + bizCode + " prepareRender " + tplType + (error == null ? " ok" : " " + error));
        return error;
    }

    /** Picks the render by the model's template type, launching it first if needed. */
    public CNKRenderInstance createRenderInstance(Context context, CNKRenderInstanceCreateParams params) {
        String tplType = params != null && params.getCNKModel() != null ? params.getCNKModel().getTplType() : null;
        CNKRender render = getRender(tplType);
        if (render == null) {
            System.out.println(TAG + bizCode + " createRenderInstance: no render for tplType " + tplType);
            return null;
        }
        CNKEngineError error = render.launch(launchParams);
        if (error != null) {
            System.out.println(TAG + bizCode + " createRenderInstance: launch of " + tplType + " failed " + error);
            return null;
        }
        return render.createRenderInstance(context, params);
    }

    /**
     * Each request is answered by its render's pre-pushed template, then its render's resource,
     * then the engine's local template store. The result has one response per request.
     */
    public ArrayList<CNKTemplateResponse> queryTemplates(List<CNKTemplateRequest> requests, Map<String, Object> options) {
        ArrayList<CNKTemplateResponse> responses = new ArrayList<>();
        if (requests == null) {
            return responses;
        }
        for (CNKTemplateRequest request : requests) {
            String tplType = request != null && request.CNKModel != null ? request.CNKModel.getTplType() : null;
            CNKRender render = getRender(tplType);
            CNKTemplateResponse response = null;
            if (render != null) {
                response = render.queryPrePushTemplate(request);
                if (response == null && render.getResource() != null) {
                    response = render.getResource().queryTemplate(request, null);
                }
            }
            if (response == null) {
                response = localResource.queryTemplate(request, null);
            }
            responses.add(response);
        }
        return responses;
    }

    /** Recorded, then handed to every launched render. */
    public void sendAppJSEvent(String eventName, Map<String, Object> data) {
        appEvents.add(eventName + " " + data);
        System.out.println(TAG + bizCode + " sendAppJSEvent " + eventName + " " + data);
        for (CNKRender render : renders.values()) {
            if (render.isLaunched()) {
                render.sendAppJSEvent(eventName, data);
            }
        }
    }

    public void destroy() {
        renders.clear();
        System.out.println(TAG + bizCode + " destroy");
    }

    /**
     * Records the widget event and hands it to the engine, which delivers it to the page its widget data (params)
     * names; the callback hears whether it was delivered.
     */
    public static void sendWidgetEvent(Object widget, Map<String, Object> params, String eventName, Map<String, Object> options,
                                       CNKRenderCreatorProtocol.CNKSetWidgetEventCallback callback) {
        String record = eventName + " widget=" + (widget == null ? null : widget.getClass().getName()) + " params=" + params + " options=" + options;
        WIDGET_EVENTS.add(record);
        System.out.println(TAG + "sendWidgetEvent " + record);
        boolean delivered = widget != null && CKFalconEngine.sendEvent(params, eventName, options);
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", delivered);
            result.put("eventName", eventName);
            callback.callback(result);
        }
    }

    public static void startT2(String key) {
        if (key == null) {
            return;
        }
        T2_STARTS.put(key, System.currentTimeMillis());
        System.out.println(TAG + "startT2 " + key);
    }

    /** Returns the T2 cost in ms, or -1 when startT2 was not called for the key. */
    public static long endT2(String key) {
        Long start = key == null ? null : T2_STARTS.remove(key);
        if (start == null) {
            System.out.println(TAG + "endT2 " + key + " without start");
            return -1;
        }
        long cost = System.currentTimeMillis() - start;
        T2_COSTS.put(key, cost);
        System.out.println(TAG + "endT2 " + key + " cost " + cost + "ms");
        return cost;
    }

    public static void loadNativeLib() {
        if (!nativeLibLoaded) {
            nativeLibLoaded = true;
            System.out.println(TAG + "loadNativeLib: the stand-in kernel runs in Java, nothing to load");
        }
    }
}
