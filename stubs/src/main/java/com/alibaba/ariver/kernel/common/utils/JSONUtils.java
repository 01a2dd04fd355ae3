// Stand-in for the host container's JSON helpers: null-safe reads with defaults over fastjson.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.containsKey(key)) {
            return defaultValue;
        }
        try {
            String value = json.getString(key);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || key == null || json.get(key) == null) {
            return defaultValue;
        }
        try {
            return json.getBooleanValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (json == null || key == null || json.get(key) == null) {
            return defaultValue;
        }
        try {
            return json.getLongValue(key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object value = json.get(key);
        try {
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
            if (value instanceof String) {
                JSONObject parsed = JSON.parseObject((String) value);
                return parsed == null ? defaultValue : parsed;
            }
            if (value != null) {
                JSONObject converted = json.getJSONObject(key);
                return converted == null ? defaultValue : converted;
            }
        } catch (Exception e) {
            return defaultValue;
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object value = json.get(key);
        try {
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
            if (value instanceof String) {
                JSONArray parsed = JSON.parseArray((String) value);
                return parsed == null ? defaultValue : parsed;
            }
            if (value != null) {
                JSONArray converted = json.getJSONArray(key);
                return converted == null ? defaultValue : converted;
            }
        } catch (Exception e) {
            return defaultValue;
        }
        return defaultValue;
    }

    /** Null for null, empty or malformed text. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Null for null, empty or malformed text. */
    public static JSONArray parseArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Top-level merge: keys of the second object overwrite those of the first; nested objects are not merged. */
    public static JSONObject mergeJsonWhitoutRecursive(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();
        if (first != null) {
            merged.putAll(first);
        }
        if (second != null) {
            merged.putAll(second);
        }
        return merged;
    }
}
