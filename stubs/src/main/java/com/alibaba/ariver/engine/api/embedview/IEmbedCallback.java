// Stand-in for the host container's embed-view event callback.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.fastjson.JSONObject;

public interface IEmbedCallback {
    void onResponse(JSONObject response);
}
