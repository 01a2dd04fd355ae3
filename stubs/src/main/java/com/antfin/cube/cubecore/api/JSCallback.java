// Stand-in for the rendering engine's JS callback interface.
package com.antfin.cube.cubecore.api;

public interface JSCallback {
    void invoke(Object result);

    void invokeAndKeepAlive(Object result, boolean keepAlive);

    String getCallbackId();
}
