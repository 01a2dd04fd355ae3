// Stand-in for the rendering engine's page kit: the built-in widgets (the stand-in engine has none).
package com.antfin.cube.cubebridge.api.falconPage;

import com.antfin.cube.cubebridge.api.CKWidgetInfo;

import java.util.ArrayList;

public final class CKFalconPageKit {
    private CKFalconPageKit() {
    }

    public static ArrayList<CKWidgetInfo> getDefaultWidgets() {
        return new ArrayList<>();
    }
}
