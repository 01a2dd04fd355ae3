// Stand-in for the rendering engine's Falcon instance type; only its widget-method callback is used.
package com.antfin.cube.cubecore.api;

public class CKFalconInstance {
    public interface WidgetMethodCallback {
        void onResult(Object result, boolean keepAlive);
    }
}
