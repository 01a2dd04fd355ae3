/*
 * Adds key-based writes to ReadableMap: each put stores one value under its key, and in
 * JavaOnlyMap a put replaces whatever that key held, a null from putNull included.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A map a native method fills and returns to JS ("M" as a return type).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface WritableMap extends ReadableMap {

    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, ReadableArray value);

    void putMap(String key, ReadableMap value);
}
