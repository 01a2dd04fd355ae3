// Stand-in for the host's AntCubeKit: loads the worker (B2H) engine's native libraries and creates its
// engine proxy. Those native libraries are not part of this host, so loading reports that as an error.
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
        Exception error = new UnsupportedOperationException("the B2H worker engine's native libraries are not available in this host");
        System.out.println("[AntCubeKit] initializeB2HEngineLibs: " + error.getMessage());
        return error;
    }

    public static void createB2HEngineProxy(Context context, CKFalconAppEngineConfig config) {
        PROXIES.add(String.valueOf(config));
        System.out.println("[AntCubeKit] createB2HEngineProxy " + config);
    }
}
