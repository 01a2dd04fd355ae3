// Stand-in for the rendering engine's base engine type.
package com.antfin.cube.cubecore.api;

public interface ICKEngine {
    String getEngineId();
}
