// Stand-in for the host app-info helper: checks an app id against the framework's app registry.
package com.alibaba.xriver.android.utils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class AppInfoUtils {
    private static final AppInfoUtils INSTANCE = new AppInfoUtils();

    public static AppInfoUtils getInstance() {
        return INSTANCE;
    }

    public JSONObject checkApp(String appId) {
        JSONObject result = new JSONObject();
        if (appId == null || appId.isEmpty()) {
            result.put("success", false);
            result.put("error", "appId is empty");
            return result;
        }
        boolean exist = false;
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        if (agent != null && agent.getMicroApplicationContext() != null) {
            exist = agent.getMicroApplicationContext().findDescriptionByAppId(appId) != null;
        }
        result.put("success", true);
        result.put("appId", appId);
        result.put("exist", exist);
        return result;
    }
}
