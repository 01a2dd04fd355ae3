// Stand-in for the rendering engine's scroller node: a FrameLayout holding its CKScrollerView.
package com.antfin.cube.cubecore.widget.scroller;

import android.content.Context;
import android.widget.FrameLayout;

public class CKScroller extends FrameLayout {
    private final CKScrollerView scrollerView;

    public CKScroller(Context context) {
        super(context);
        scrollerView = new CKScrollerView(context);
        addView(scrollerView);
    }

    public CKScrollerView getScrollerView() {
        return scrollerView;
    }
}
