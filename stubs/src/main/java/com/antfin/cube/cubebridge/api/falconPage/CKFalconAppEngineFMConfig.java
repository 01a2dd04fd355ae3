// Stand-in for the rendering engine's framework (base library) config: the framework bytes, old and new form.
package com.antfin.cube.cubebridge.api.falconPage;

public class CKFalconAppEngineFMConfig {
    private final byte[] framework;
    private final byte[] newFramework;
    private final CKFalconAppBundleType frameworkType = CKFalconAppBundleType.FalconAppBundleTypeString;

    public CKFalconAppEngineFMConfig(byte[] framework, byte[] newFramework) {
        this.framework = framework;
        this.newFramework = newFramework;
    }

    public byte[] getFramework(boolean isNew) {
        return isNew ? newFramework : framework;
    }

    public CKFalconAppBundleType getFrameworkType() {
        return frameworkType;
    }

    /** The stand-in engine has no JS debugger: never in debug mode. */
    public boolean getIsDebug() {
        return false;
    }

    public String getDebugIp() {
        return "";
    }

    public int getDebugPort() {
        return 0;
    }

    @Override
    public String toString() {
        return "CKFalconAppEngineFMConfig{framework=" + (framework == null ? 0 : framework.length)
                + "B, newFramework=" + (newFramework == null ? 0 : newFramework.length) + "B, type=" + frameworkType + "}";
    }
}
