// Stand-in for the card SDK's GAContext: a card app's shared params and its pages' start params.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.models;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class GAContext {
    private final GACardApp app;
    private final JSONObject sharedParams = new JSONObject();

    GAContext(GACardApp app) {
        this.app = app;
    }

    /** The start params of the app's page with this unique id; only the given keys when keys is non-null. */
    public JSONObject getStartParams(String uniqueId, JSONArray keys) {
        JSONObject result = new JSONObject();
        GAPage page = app.findPage(uniqueId);
        Map<String, Object> params = page != null && page.getPageInfo() != null ? page.getPageInfo().getParams() : null;
        if (params != null) {
            pick(params, keys, result);
        }
        return result;
    }

    public JSONObject getSharedParams(JSONArray keys) {
        JSONObject result = new JSONObject();
        synchronized (sharedParams) {
            pick(sharedParams, keys, result);
        }
        return result;
    }

    public void setSharedParams(JSONObject params) {
        if (params != null) {
            synchronized (sharedParams) {
                sharedParams.putAll(params);
            }
        }
    }

    private static void pick(Map<String, Object> from, JSONArray keys, JSONObject to) {
        if (keys == null) {
            to.putAll(from);
            return;
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);
            if (key != null && from.containsKey(key)) {
                to.put(key, from.get(key));
            }
        }
    }
}
