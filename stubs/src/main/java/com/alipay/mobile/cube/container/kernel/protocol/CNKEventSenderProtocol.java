// Stand-in for the container kernel's CNKEventSenderProtocol: the answer to an event sent to a page.
package com.alipay.mobile.cube.container.kernel.protocol;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface CNKEventSenderProtocol {
    interface sendEventCallback {
        void callback(JSONObject result);

        /** The same answer given as a plain map. */
        default void sendCallback(Map<String, Object> result) {
            callback(result == null ? null : new JSONObject(result));
        }
    }
}
