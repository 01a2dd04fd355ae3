// Stand-in for the host container's bridge response: a JSON answer; Error carries a code and message.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    private final JSONObject data;

    public BridgeResponse(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject get() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + data.toJSONString();
    }

    public static class Error extends BridgeResponse {
        public Error(int error, String errorMessage) {
            super(errorJson(error, errorMessage));
        }

        private static JSONObject errorJson(int error, String errorMessage) {
            JSONObject json = new JSONObject();
            json.put("error", error);
            json.put("errorMessage", errorMessage);
            return json;
        }
    }
}
