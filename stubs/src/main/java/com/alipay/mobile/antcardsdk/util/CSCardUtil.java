// Stand-in for the card SDK's CSCardUtil: reads the calling page instance's id from JS API params.
package com.alipay.mobile.antcardsdk.util;

import com.alibaba.fastjson.JSONObject;

public class CSCardUtil {

    /** "instanceId", else "js_identifier"; null when params has neither. */
    public static String getInstanceId(JSONObject params) {
        if (params == null) {
            return null;
        }
        String id = params.getString("instanceId");
        return id != null ? id : params.getString("js_identifier");
    }
}
