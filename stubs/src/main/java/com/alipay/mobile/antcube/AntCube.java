// Stand-in for the host's AntCube entry: creates the Falcon app engine (the rendering engine stand-in)
// for an app launch. Every launch gets its own engine with a fresh unique id.
package com.alipay.mobile.antcube;

import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngine;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineConfig;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineFMConfig;

public class AntCube {

    public static CKFalconAppEngine createAppEngineIfNecessary(CKFalconAppEngineConfig config, CKFalconAppEngineFMConfig fmConfig) {
        CKFalconAppEngine engine = new CKFalconAppEngine(config, fmConfig);
        System.out.println("[AntCube] createAppEngine " + engine.getEngineId());
        return engine;
    }
}
