// Stand-in for the host extension-hub API answer.
package com.alibaba.exthub.api;

import com.alibaba.fastjson.JSONObject;

public interface ExtHubApiResponse {
    void success(JSONObject result);

    void fail(JSONObject result);
}
