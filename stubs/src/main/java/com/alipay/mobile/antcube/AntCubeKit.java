// Stand-in for the host's AntCubeKit: loads the worker (B2H) engine's native library (the stand-in
// bundle2h_core built from stubs/native, found on java.library.path) and records the engine proxies it creates.
package com.alipay.mobile.antcube;

import android.content.Context;

import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AntCubeKit {
    private static final List<String> PROXIES = Collections.synchronizedList(new ArrayList<>());

    /** Null when the libraries are loaded, else the error. */
    public static Exception initializeB2HEngineLibs(Context context) {
        try {
            System.loadLibrary("bundle2h_core");
            System.out.println("[AntCubeKit] initializeB2HEngineLibs: loaded");
            return null;
        } catch (UnsatisfiedLinkError e) {
            System.out.println("[AntCubeKit] initializeB2HEngineLibs: " + e.getMessage());
            return new IllegalStateException("the B2H worker engine's native library cannot be loaded: " + e.getMessage(), e);
        }
    }

    public static void createB2HEngineProxy(Context context, CKFalconAppEngineConfig config) {
        PROXIES.add(String.valueOf(config));
        System.out.println("[AntCubeKit] createB2HEngineProxy " + config);
    }
}
