/*
 * Read side of an indexed JS-style array: typed getters by position, a null test, and a deep
 * conversion to plain Java collections.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;

/**
 * A read-only array handed to native methods for a JS array ("A" in signatures).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface ReadableArray {

    /**
     * Valid indexes run from 0 to size() - 1.
     */
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    /**
     * A plain copy, nested maps and arrays included as HashMap and ArrayList.
     */
    ArrayList<Object> toArrayList();
}
