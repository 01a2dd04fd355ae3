/*
 * Holds string keys mapped to JS-style values in a HashMap: put methods store boxed values,
 * replacing any earlier value for the key, and get methods cast the stored value back to the type
 * asked for. toHashMap turns nested readable maps and arrays into plain HashMap and ArrayList
 * copies. Key order is whatever HashMap gives, both in keySetIterator and in toString.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A WritableMap kept entirely in Java, backed by a HashMap.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class JavaOnlyMap implements ReadableMap, WritableMap {

    private final Map<String, Object> mBackingMap;

    public JavaOnlyMap() {
        mBackingMap = new HashMap<>();
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // True both for a missing key and for one set by putNull; hasKey tells the two apart.
        return mBackingMap.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        // A missing or null key throws NullPointerException when the Boolean is unboxed, as it
        // does in getDouble and getInt.
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBackingMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        // Any Number is truncated toward zero: putDouble("n", -1.7) then getInt("n") gives -1.
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) mBackingMap.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mBackingMap.get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        // The iterator walks the live key set, so putting a new key while iterating makes the
        // following nextKey throw ConcurrentModificationException, and nextKey past the end throws
        // NoSuchElementException.
        final Iterator<String> iterator = mBackingMap.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return iterator.hasNext();
            }

            @Override
            public String nextKey() {
                return iterator.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ReadableMap) {
                value = ((ReadableMap) value).toHashMap();
            } else if (value instanceof ReadableArray) {
                value = ((ReadableArray) value).toArrayList();
            }
            // Keys are copied as they are; values other than readable maps and arrays, null
            // included, go into the copy unchanged.
            map.put(entry.getKey(), value);
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another JavaOnlyMap with equal entries, and hashCode comes from the same
        // map, so the two stay consistent.
        return o instanceof JavaOnlyMap && mBackingMap.equals(((JavaOnlyMap) o).mBackingMap);
    }

    @Override
    public int hashCode() {
        return mBackingMap.hashCode();
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
