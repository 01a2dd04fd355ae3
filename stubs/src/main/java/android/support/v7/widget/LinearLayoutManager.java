// Stand-in for the support library's LinearLayoutManager (served only as an AAR): finds the first child of its
// RecyclerView that shows in the scrolled viewport.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    /** Position of the first child whose bottom is below the top of the viewport; -1 when none. */
    public int findFirstVisibleItemPosition() {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return -1;
        }
        // Returns the child index, where the library's LinearLayoutManager returns the adapter
        // position of the first visible item.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() != View.GONE && child.getBottom() > rv.getScrollY()) {
                return i;
            }
        }
        return -1;
    }
}
