// Stand-in for the rendering engine's worklet controller type (the project only passes one on).
package com.antfin.cube.cubecore.api;

public interface CubeWorkletController {
}
