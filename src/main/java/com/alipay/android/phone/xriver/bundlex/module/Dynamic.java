/*
 * Wraps one untyped value and converts it on demand. The caller must pick the accessor that
 * matches the value, because asBoolean, asDouble and asInt cast directly. A mismatch throws
 * ClassCastException, and a null value throws NullPointerException.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A JS argument of any type ("Y" in signatures); the native method reads it in the form it expects.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class Dynamic {

    private final Object mValue;

    public Dynamic(Object value) {
        mValue = value;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public boolean asBoolean() {
        return (Boolean) mValue;
    }

    public double asDouble() {
        return ((Number) mValue).doubleValue();
    }

    public int asInt() {
        return ((Number) mValue).intValue();
    }

    public String asString() {
        return mValue == null ? null : mValue.toString();
    }

    public ReadableMap asMap() {
        // fastjson's toJSON turns a map or bean into a JSONObject before conversion; a value that
        // does not become a JSONObject fails the cast.
        return Arguments.makeNativeMap((JSONObject) JSONObject.toJSON(mValue));
    }

    public ReadableArray asArray() {
        return Arguments.makeNativeArray((JSONArray) JSONArray.toJSON(mValue));
    }
}
