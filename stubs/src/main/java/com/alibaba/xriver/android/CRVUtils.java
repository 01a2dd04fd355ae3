// Stand-in for the host runtime loader: there is no native library here, loadSo only records the call.
package com.alibaba.xriver.android;

import android.content.Context;

public class CRVUtils {
    private static volatile boolean loaded;
    private static volatile boolean inited;

    public static void loadSo(Context context) {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean hasInited() {
        return inited;
    }

    public static void setInited() {
        inited = true;
    }
}
