/*
 * Adds append-only writes to ReadableArray: each push puts one value at the end, so an element's
 * index is the number of pushes made before it.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * An array a native method fills and returns to JS ("A" as a return type).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface WritableArray extends ReadableArray {

    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushArray(ReadableArray value);

    void pushMap(ReadableMap value);
}
