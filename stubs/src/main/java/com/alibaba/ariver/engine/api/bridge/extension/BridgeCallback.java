// Stand-in for the host container's bridge callback (answers one bridge call).
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject response);

    void sendJSONResponse(JSONObject response, boolean keepCallback);

    void sendBridgeResponse(BridgeResponse response);
}
