// Stand-in for the rendering engine's crash-context marker: keeps the latest crash info in memory.
package com.antfin.cube.platform.util;

public final class CKEventUtil {
    private static volatile String lastCrashInfo = "";

    private CKEventUtil() {
    }

    public static void onCrashInfo(String engineId, String appId, String pageId, int stage) {
        lastCrashInfo = "engine=" + engineId + " app=" + appId + " page=" + pageId + " stage=" + stage;
    }

    public static String getLastCrashInfo() {
        return lastCrashInfo;
    }
}
