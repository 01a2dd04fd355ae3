// Stand-in for the rendering engine's plain JS callback: hands results to its widget callback, or records them.
package com.antfin.cube.cubecore.api;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;
    private final CKFalconInstance.WidgetMethodCallback widgetCallback;

    public SimpleJSCallback(String instanceId, CKFalconInstance.WidgetMethodCallback callback) {
        this.instanceId = instanceId;
        this.callbackId = null;
        this.widgetCallback = callback;
    }

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
        this.widgetCallback = null;
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public String getCallbackId() {
        return callbackId;
    }

    @Override
    public void invoke(Object result) {
        invokeAndKeepAlive(result, false);
    }

    @Override
    public void invokeAndKeepAlive(Object result, boolean keepAlive) {
        if (widgetCallback != null) {
            widgetCallback.onResult(result, keepAlive);
        } else {
            CKEngineManager.note("jsCallback instance=" + instanceId + " callbackId=" + callbackId
                    + " keepAlive=" + keepAlive + " result=" + CKEngineManager.brief(result));
        }
    }
}
