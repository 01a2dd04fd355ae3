// Stand-in for the support library's RecyclerView (served only as an AAR): a ViewGroup that stacks its children
// vertically (full width, own height each), scrolls them, has a layout manager and tells scroll listeners of
// each scroll.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private final List<OnScrollListener> scrollListeners = new CopyOnWriteArrayList<>();
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.mRecyclerView = null;
        }
        layoutManager = layout;
        // A manager already attached elsewhere is moved here silently, where the library throws
        // IllegalArgumentException for a layout manager attached to another RecyclerView.
        if (layout != null) {
            layout.mRecyclerView = this;
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (listener != null) {
            scrollListeners.add(listener);
        }
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    /** Scrolls vertically at once, within the content; dx is ignored (vertical list). */
    public void smoothScrollBy(int dx, int dy) {
        int max = Math.max(0, computeVerticalScrollRange() - getHeight());
        int target = Math.max(0, Math.min(max, getScrollY() + dy));
        int delta = target - getScrollY();
        if (delta == 0) {
            return;
        }
        for (OnScrollListener l : scrollListeners) {
            l.onScrollStateChanged(this, SCROLL_STATE_SETTLING);
        }
        // This is View.scrollBy, so getScrollY changes; the library's RecyclerView overrides
        // scrollBy to scroll through its layout manager and keeps getScrollY at 0.
        scrollBy(0, delta);
        for (OnScrollListener l : scrollListeners) {
            l.onScrolled(this, 0, delta);
        }
        for (OnScrollListener l : scrollListeners) {
            l.onScrollStateChanged(this, SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                total += child.getMeasuredHeight();
            }
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, total);
                break;
            default:
                height = total;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        int bottom = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, getChildAt(i).getBottom() + getPaddingBottom());
        }
        return bottom;
    }
}
