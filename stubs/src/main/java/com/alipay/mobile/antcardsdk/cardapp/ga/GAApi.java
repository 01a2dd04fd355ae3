// Stand-in for the card SDK's GAApi: the card-app method entry. "createContainer" (map keys "link",
// "context", "engine" = the business's CSContainerConfig) builds a page container through the installed
// GA handler and answers {"success": "1", "container": view, "bizCode", "pageId"}; anything else, or a
// failure, answers {"success": "0", "error": ...}.
package com.alipay.mobile.antcardsdk.cardapp.ga;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.antcardsdk.api.cardapp.CSContainerConfig;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.handler.GAHandler;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;

import java.util.HashMap;
import java.util.Map;

public class GAApi {

    public interface Callback {
        void callback(Map<String, Object> result);
    }

    public static void executeMethod(String method, Map<String, Object> params, Callback callback) {
        Map<String, Object> result = new HashMap<>();
        if ("createContainer".equals(method) && params != null) {
            Object context = params.get("context");
            Object config = params.get("engine");
            GAHandler handler = GAHandler.getGamoraHandler();
            if (!(context instanceof Context)) {
                fail(result, "no context");
            } else if (handler == null) {
                fail(result, "no GA handler installed");
            } else {
                GAPageInfo pageInfo = GAAppUtils.parseUrl((String) params.get("link"), null, null, null);
                View container = handler.createContainer((Context) context, pageInfo,
                        config instanceof CSContainerConfig ? (CSContainerConfig) config : null);
                result.put("success", "1");
                result.put("container", container);
                result.put("bizCode", pageInfo.getBizCode());
                result.put("pageId", pageInfo.getPageId());
            }
        } else {
            fail(result, "unsupported method " + method);
        }
        CSLogger.info("GAApi", "executeMethod " + method + " -> " + result.get("success"));
        if (callback != null) {
            callback.callback(result);
        }
    }

    private static void fail(Map<String, Object> result, String error) {
        result.put("success", "0");
        result.put("error", error);
    }
}
