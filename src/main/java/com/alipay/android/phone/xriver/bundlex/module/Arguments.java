/*
 * Converts fastjson trees into the bridge's writable native containers by recursive descent.
 * makeNativeArray and makeNativeMap call each other for nested maps and lists, and classify every
 * leaf as null, boolean, int, double or string. Plain Map and List values that are not already
 * fastjson types are wrapped first, so the recursion always receives the types it expects.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Map;

/**
 * Turns the JSON arguments of a JS call into the Readable types native methods take.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class Arguments {

    /**
     * Copies a JSON array, nested objects and arrays included. A null array gives null.
     */
    public static WritableNativeArray makeNativeArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        WritableNativeArray nativeArray = new WritableNativeArray();
        // Branch order matters: Boolean is tested before the numbers, and isInt before the general
        // Number case. So an Integer becomes an int, while a Double or a BigDecimal becomes a
        // double.
        for (Object value : array) {
            if (value == null) {
                nativeArray.pushNull();
            } else if (value instanceof Boolean) {
                nativeArray.pushBoolean((Boolean) value);
            } else if (isInt(value)) {
                nativeArray.pushInt(((Number) value).intValue());
            } else if (value instanceof Number) {
                nativeArray.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Map) {
                nativeArray.pushMap(makeNativeMap(toJSONObject((Map) value)));
            } else if (value instanceof List) {
                nativeArray.pushArray(makeNativeArray(toJSONArray((List) value)));
            } else {
                // Any other type, such as String, is stored through its toString.
                nativeArray.pushString(value.toString());
            }
        }
        return nativeArray;
    }

    /**
     * Copies a JSON object, nested objects and arrays included. A null object gives null.
     */
    public static WritableNativeMap makeNativeMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        WritableNativeMap nativeMap = new WritableNativeMap();
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                nativeMap.putNull(key);
            } else if (value instanceof Boolean) {
                nativeMap.putBoolean(key, (Boolean) value);
            } else if (isInt(value)) {
                nativeMap.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Number) {
                nativeMap.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                nativeMap.putMap(key, makeNativeMap(toJSONObject((Map) value)));
            } else if (value instanceof List) {
                nativeMap.putArray(key, makeNativeArray(toJSONArray((List) value)));
            } else {
                nativeMap.putString(key, value.toString());
            }
        }
        return nativeMap;
    }

    /**
     * Whole numbers that fit an int stay ints; all other numbers become doubles.
     */
    private static boolean isInt(Object value) {
        // For example, Long 5 gives true and is pushed as int 5. Long 3000000000 is outside the
        // int range, gives false and becomes the double 3.0E9. Double and BigInteger always give
        // false.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return true;
        }
        if (value instanceof Long) {
            long l = (Long) value;
            return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE;
        }
        return false;
    }

    private static JSONObject toJSONObject(Map map) {
        // A JSONObject is used as is; any other Map is wrapped in a new JSONObject, so
        // makeNativeMap gets the type it accepts.
        return map instanceof JSONObject ? (JSONObject) map : new JSONObject(map);
    }

    private static JSONArray toJSONArray(List list) {
        return list instanceof JSONArray ? (JSONArray) list : new JSONArray(list);
    }
}
