// Stand-in for the rendering engine's custom font description (a type only: no engine supplies custom fonts here).
package com.antfin.cube.platform.draw;

public class CSFont {
}
