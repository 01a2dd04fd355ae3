// Stand-in for the rendering engine's container view of an embedded native view.
package com.antfin.cube.cubecore.component.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CKBaseEmbedEventContainer extends FrameLayout {
    protected View mRealInnerView;

    public CKBaseEmbedEventContainer(Context context) {
        super(context);
    }
}
