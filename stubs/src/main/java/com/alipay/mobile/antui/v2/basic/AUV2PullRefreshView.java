// Stand-in for the host UI kit's AUV2PullRefreshView: wraps content; while enabled, a downward drag at the top of
// the content pulls out a header (spinner + text), and releasing it past the header height starts a refresh
// that the listeners are told of; stopRefresh ends it.
package com.alipay.mobile.antui.v2.basic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AUV2PullRefreshView extends FrameLayout {
    public interface OnRefreshListener {
        /** A pull has started. */
        void onPreRefresh();

        /** A refresh has started ("pull" from a gesture, "auto" from setRefreshing(true)). */
        void onRefreshStart(String refreshType);

        /** The refresh has been stopped. */
        void onRefreshEnd();
    }

    private final List<OnRefreshListener> listeners = new CopyOnWriteArrayList<>();
    private final LinearLayout header;
    private final ProgressBar spinner;
    private final TextView headerText;
    private final int headerHeight;
    private final int touchSlop;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;

    public AUV2PullRefreshView(Context context) {
        this(context, null);
    }

    public AUV2PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int spinnerSize = headerHeight / 2;
        header.addView(spinner, new LinearLayout.LayoutParams(spinnerSize, spinnerSize));
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        headerText.setPadding(spinnerSize / 3, 0, 0, 0);
        header.addView(headerText);
        header.setVisibility(View.INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setLoadingStyle(String style) {
        if (style != null && style.contains("GRAY")) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.GRAY));
        } else if (style != null && style.contains("WHITE")) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
            headerText.setTextColor(Color.WHITE);
        }
    }

    public void setLoadingViewText(String text) {
        headerText.setText(text);
    }

    public void addOnRefreshListener(OnRefreshListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true starts a refresh (listeners get onRefreshStart), false stops it; no change, no call. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        if (refreshing) {
            startRefresh("auto");
        } else {
            stopRefresh();
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        setOffset(0);
        for (OnRefreshListener listener : listeners) {
            listener.onRefreshEnd();
        }
    }

    private void startRefresh(String type) {
        refreshing = true;
        setOffset(headerHeight);
        for (OnRefreshListener listener : listeners) {
            listener.onRefreshStart(type);
        }
    }

    private void setOffset(int value) {
        offset = value;
        header.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        header.setTranslationY(value - headerHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                child.setTranslationY(value);
            }
        }
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private boolean mayStartDrag(float dy) {
        return isEnabled() && !refreshing && dy > touchSlop && !contentCanScrollUp();
    }

    private void beginDrag() {
        dragging = true;
        for (OnRefreshListener listener : listeners) {
            listener.onPreRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && mayStartDrag(ev.getY() - downY)) {
                    beginDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return isEnabled() && !refreshing;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    if (!mayStartDrag(dy)) {
                        return isEnabled() && !refreshing;
                    }
                    beginDrag();
                }
                setOffset((int) Math.max(0, (dy - touchSlop) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
                    startRefresh("pull");
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return dragging;
        }
    }
}
