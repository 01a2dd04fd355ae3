// Stand-in for the rendering engine's scrolling list view: a RecyclerView with a LinearLayoutManager whose
// content offset can be set.
package com.antfin.cube.cubecore.widget.scroller;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CKScrollerView extends RecyclerView {
    public CKScrollerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** Scrolls so that the content offset becomes the given point (within the content). */
    public void setContentOffset(Point offset, boolean animated) {
        smoothScrollBy(offset.x - getScrollX(), offset.y - getScrollY());
    }
}
