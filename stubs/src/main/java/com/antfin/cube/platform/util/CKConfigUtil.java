// Stand-in for the rendering engine's feature switches: the stand-in engine has none of these features, so each is off.
package com.antfin.cube.platform.util;

public final class CKConfigUtil {
    private CKConfigUtil() {
    }

    public static boolean enableMintzWorklet() {
        return false;
    }

    public static boolean enableCubeV2App(String appId, Object configHandler) {
        return false;
    }

    public static boolean enableCubeV2Page(String pageId) {
        return false;
    }

    public static boolean enableUpdateContext() {
        return false;
    }
}
