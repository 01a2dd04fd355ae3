/*
 * Relays an embed view's replies for invokeComponentMethod back to the script-side JSCallback.
 * JSON responses pass through as they are, and keepCallback chooses invokeAndKeepAlive over a
 * single invoke. Bridge responses are unwrapped with get() before invoking. A null callback, as
 * play and stop pass, makes every method a no-op.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.JSCallback;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponent$2 implements BridgeCallback {

    final B2HComponent this$0;
    /**
     * Script callback captured at dispatch time; it may be null.
     */
    final JSCallback val$callback;

    public B2HComponent$2(B2HComponent component, JSCallback callback) {
        this.this$0 = component;
        this.val$callback = callback;
    }

    public void sendJSONResponse(JSONObject jsonObject, boolean keepCallback) {
        // A null JSON object is dropped without calling back, so the script side gets no reply for
        // it.
        if (this.val$callback != null && jsonObject != null) {
            CSLogger.info("B2HComponent", "invokeComponentMethod sendJSONResponse:" + jsonObject + " keepCallback:" + keepCallback);
            this.val$callback.invokeAndKeepAlive(jsonObject, keepCallback);
        }

    }

    public void sendJSONResponse(JSONObject jsonObject) {
        if (this.val$callback != null && jsonObject != null) {
            CSLogger.info("B2HComponent", "invokeComponentMethod sendJSONResponse:" + jsonObject);
            this.val$callback.invoke(jsonObject);
        }

    }

    public void sendBridgeResponse(BridgeResponse response) {
        // Only the callback is null-checked here; what reaches script is whatever response.get()
        // returns, including error payloads built by the dispatch tasks.
        if (this.val$callback != null) {
            CSLogger.info("B2HComponent", "invokeComponentMethod sendBridgeResponse:" + response);
            this.val$callback.invoke(response.get());
        }

    }
}
