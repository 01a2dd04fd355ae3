/*
 * Serves as the bridge callback that updateComponentData hands to the render dispatch. Each of its
 * three response methods only logs what the embed view sends back under the B2HComponent tag, so
 * render replies never reach script code.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponent$1 implements BridgeCallback {

    /**
     * Enclosing component, kept as a reference but not read by any method here.
     */
    final B2HComponent this$0;

    public B2HComponent$1(B2HComponent component) {
        this.this$0 = component;
    }

    /**
     * keepCallback is only written to the log; nothing is kept alive or released because of it.
     */
    public void sendJSONResponse(JSONObject jsonObject, boolean keepCallback) {
        CSLogger.info("B2HComponent", "updateComponentData sendJSONResponse:" + jsonObject + " keepCallback:" + keepCallback);
    }

    public void sendJSONResponse(JSONObject jsonObject) {
        CSLogger.info("B2HComponent", "updateComponentData sendJSONResponse:" + jsonObject);
    }

    public void sendBridgeResponse(BridgeResponse response) {
        CSLogger.info("B2HComponent", "updateComponentData sendBridgeResponse:" + response);
    }
}
