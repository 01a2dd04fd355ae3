/*
 * Holds a list of JS-style values in an ArrayList: push methods append boxed values, get methods
 * cast the element at an index back to the type asked for, and toArrayList turns nested readable
 * maps and arrays into plain HashMap and ArrayList copies. Nothing is converted on the way in, so
 * a reader must ask for the type that was pushed, except that getInt and getDouble accept any
 * Number.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A WritableArray kept entirely in Java, backed by an ArrayList.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class JavaOnlyArray implements ReadableArray, WritableArray {

    /**
     * Elements in push order; null marks a pushNull slot, and nested arrays and maps are stored as
     * the objects given, not copied.
     */
    private final List<Object> mBackingList;

    public JavaOnlyArray() {
        mBackingList = new ArrayList<>();
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public boolean isNull(int index) {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException here and in every
        // getter.
        return mBackingList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBackingList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        // Any Number is accepted and truncated: after pushDouble(2.9), getInt gives 2.
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBackingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBackingList.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mBackingList) {
            if (value instanceof ReadableMap) {
                value = ((ReadableMap) value).toHashMap();
            } else if (value instanceof ReadableArray) {
                value = ((ReadableArray) value).toArrayList();
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public void pushNull() {
        mBackingList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBackingList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBackingList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBackingList.add(value);
    }

    @Override
    public void pushString(String value) {
        mBackingList.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        mBackingList.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        mBackingList.add(value);
    }

    @Override
    public boolean equals(Object o) {
        // Only another JavaOnlyArray can be equal, compared element by element; pushInt(1) and
        // pushDouble(1.0) differ because an Integer never equals a Double.
        return o instanceof JavaOnlyArray && mBackingList.equals(((JavaOnlyArray) o).mBackingList);
    }

    @Override
    public int hashCode() {
        return mBackingList.hashCode();
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }
}
