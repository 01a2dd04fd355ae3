// Stand-in for the rendering engine's registered-component description (class, JS methods, wrap-size flag).
package com.antfin.cube.cubebridge.JSRuntime.common;

public class CKComponentHolderImpl {
    private final String className;
    private final String[] methods;
    private final boolean wrapSize;

    public CKComponentHolderImpl(String className, String[] methods, boolean wrapSize) {
        this.className = className;
        this.methods = methods;
        this.wrapSize = wrapSize;
    }

    public String getClassName() {
        return className;
    }

    public String[] getMethods() {
        return methods;
    }

    public boolean isWrapSize() {
        return wrapSize;
    }
}
