/*
 * Read side of a string-keyed JS-style object: typed getters by key, key presence and null tests,
 * key iteration and a deep conversion to plain Java collections.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;

/**
 * A read-only string-keyed map handed to native methods for a JS object ("M" in signatures).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface ReadableMap {

    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    /**
     * Walks the keys with hasNextKey and nextKey; each key can then be read with the typed
     * getters.
     */
    ReadableMapKeySetIterator keySetIterator();

    /**
     * A plain copy, nested maps and arrays included as HashMap and ArrayList.
     */
    HashMap<String, Object> toHashMap();
}
