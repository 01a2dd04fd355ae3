// Stand-in for the container kernel's CNKEventSenderProtocol: the answer to an event sent to a page.
package com.alipay.mobile.cube.container.kernel.protocol;

import com.alibaba.fastjson.JSONObject;

public interface CNKEventSenderProtocol {
    interface sendEventCallback {
        void callback(JSONObject result);
    }
}
