// Stand-in for the rendering engine's keyboard-component type (the project only holds one).
package com.antfin.cube.platform.api;

public interface CubeKeyboardComponent {
}
