// Stand-in for the host card-integration handler of the "my" JS API module.
package com.alipay.mobile.cardintegration.protocol;

import com.alibaba.fastjson.JSONObject;

public interface ACIAppMyJSAPIHandler {
    Object callSync(String name, JSONObject params);

    void call(String name, JSONObject params, ACIJSCallback callback);
}
