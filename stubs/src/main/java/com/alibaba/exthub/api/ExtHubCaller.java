// Stand-in for the host extension hub: a registry of API handlers a host adds to; names it does not
// hold are "not available" and calls to them fail.
package com.alibaba.exthub.api;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtHubCaller {
    public interface ApiHandler {
        /** Answers through context.getResponse(). */
        void handle(ExtHubCallContext context);
    }

    private static final Map<String, ApiHandler> HANDLERS = new ConcurrentHashMap<>();

    public static void registerApi(String apiName, ApiHandler handler) {
        if (apiName != null && handler != null) {
            HANDLERS.put(apiName, handler);
        }
    }

    public static void unregisterApi(String apiName) {
        if (apiName != null) {
            HANDLERS.remove(apiName);
        }
    }

    public static boolean isApiAvaliable(String apiName) {
        return apiName != null && HANDLERS.containsKey(apiName);
    }

    public static void call(ExtHubCallContext context) {
        if (context == null) {
            return;
        }
        String name = context.getApiName();
        ApiHandler handler = name == null ? null : HANDLERS.get(name);
        System.out.println("[ExtHub] call " + name + " from " + context.getAppId() + (handler == null ? " (not available)" : ""));
        if (handler == null) {
            if (context.getResponse() != null) {
                JSONObject error = new JSONObject();
                error.put("error", 1);
                error.put("errorMessage", "api not available: " + name);
                context.getResponse().fail(error);
            }
            return;
        }
        try {
            handler.handle(context);
        } catch (RuntimeException e) {
            if (context.getResponse() != null) {
                JSONObject error = new JSONObject();
                error.put("error", 3);
                error.put("errorMessage", name + " failed: " + e);
                context.getResponse().fail(error);
            }
        }
    }
}
