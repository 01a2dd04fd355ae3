// Stand-in for the rendering engine's app bundle kinds: JS source text or byte code.
package com.antfin.cube.cubebridge.api.falconPage;

public enum CKFalconAppBundleType {
    FalconAppBundleTypeString,
    FalconAppBundleTypeByte
}
