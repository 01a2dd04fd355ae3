// Stand-in for the rendering engine's JS module description: module name, class name, methods and single-instance flag.
package com.antfin.cube.cubebridge.JSRuntime.common;

import java.util.Arrays;

public class CKModuleModel {
    public String type;
    public String fullClsName;
    public String[] methods;
    public boolean global;

    public CKModuleModel(String type, String fullClsName, String[] methods) {
        this(type, fullClsName, methods, false);
    }

    public CKModuleModel(String type, String fullClsName, String[] methods, boolean global) {
        this.type = type;
        this.fullClsName = fullClsName;
        this.methods = methods;
        this.global = global;
    }

    @Override
    public String toString() {
        return type + "=" + fullClsName + Arrays.toString(methods) + (global ? " global" : "");
    }
}
