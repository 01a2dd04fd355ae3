// Stand-in for the rendering engine's native-component (widget) interface.
package com.antfin.cube.platform.component;

import android.view.View;

import com.antfin.cube.cubecore.api.JSCallback;

import java.util.Map;

public interface ICKComponentProtocol {
    View createView(Map<String, Object> data, View view, int viewWidth, int viewHeight);

    float[] sizeOfView(Object data, Map<String, String> styles, Map<String, Object> attrs, int width, int height);

    void reset();

    void updateComponentData(Map<String, Object> data);

    void invokeComponentMethod(String method, Object args, JSCallback callback);

    void destroy();
}
