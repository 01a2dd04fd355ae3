// Stand-in for the host UI kit's AUTitleBar: a 48dp bar below the status bar strip, with a back button and a left
// icon on the left, a centred title (or a custom title view), and a right area (added views, then the right icon).
// Buttons without art show a short word; the left/right icons show only once they have a click listener.
package com.alipay.mobile.antui.basic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.antui.utils.DensityUtil;

public class AUTitleBar extends AURelativeLayout {
    public interface OnBackListener {
        /** true when the back press was handled; false lets the bar go back (the activity's back press). */
        boolean onBack();
    }

    /** Scroll distance (px) over which a see-through bar becomes opaque. */
    public int mDefaultScrollHeight;

    private final AURelativeLayout titleBarRelative;
    private final AUIconView backButton;
    private final AUIconView leftButtonIconView;
    private final AUIconView rightButtonIconView;
    private final AUTextView titleText;
    private final AULinearLayout titleContainer;
    private final AULinearLayout rightContainer;
    private View customTitleView;
    private OnBackListener onBackListener;
    private boolean whiteStyle;

    public AUTitleBar(Context context) {
        super(context);
        int barHeight = DensityUtil.dip2px(context, 48);
        int space = DensityUtil.dip2px(context, 12);
        mDefaultScrollHeight = barHeight;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Pages draw under a see-through status bar: the bar's background also fills the strip above it.
        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarId > 0 ? context.getResources().getDimensionPixelSize(statusBarId) : 0;
        titleBarRelative = new AURelativeLayout(context);
        titleBarRelative.setBackground(new ColorDrawable(Color.WHITE));
        titleBarRelative.setPadding(0, statusBarHeight, 0, 0);
        super.addView(titleBarRelative, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight + statusBarHeight));

        AULinearLayout leftContainer = new AULinearLayout(context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new AUIconView(context);
        backButton.setText("Back");
        backButton.setPadding(space, 0, space, 0);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        leftContainer.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        leftButtonIconView = new AUIconView(context);
        leftButtonIconView.setPadding(0, 0, space, 0);
        leftButtonIconView.setVisibility(GONE);
        leftContainer.addView(leftButtonIconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBarRelative.addView(leftContainer, leftParams);

        titleContainer = new AULinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER);
        titleText = new AUTextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        titleContainer.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleBarRelative.addView(titleContainer, titleParams);

        rightContainer = new AULinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightButtonIconView = new AUIconView(context);
        rightButtonIconView.setText("Close");
        rightButtonIconView.setPadding(space, 0, space, 0);
        rightButtonIconView.setVisibility(GONE);
        rightContainer.addView(rightButtonIconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBarRelative.addView(rightContainer, rightParams);

        setColorOriginalStyle();
    }

    /** The bar's colour goes on the inner bar, whose background drawable the caller may fade. */
    @Override
    public void setBackgroundColor(int color) {
        titleBarRelative.setBackground(new ColorDrawable(color));
    }

    public RelativeLayout getTitleBarRelative() {
        return titleBarRelative;
    }

    public AUIconView getBackButton() {
        return backButton;
    }

    public AUIconView getLeftButtonIconView() {
        return leftButtonIconView;
    }

    public AUIconView getRightButtonIconView() {
        return rightButtonIconView;
    }

    public AUTextView getTitleText() {
        return titleText;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /** size in px and colour are applied only when non-zero. */
    public void setTitleText(String title, int size, int color) {
        titleText.setText(title);
        if (size > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (color != 0) {
            titleText.setTextColor(color);
        }
    }

    /** Puts a custom view in the title area, replacing the previous custom view. */
    public void setTitleView(View view) {
        if (customTitleView != null && customTitleView != view) {
            titleContainer.removeView(customTitleView);
        }
        customTitleView = view;
        if (view != null && view.getParent() != titleContainer) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            titleContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Adds a view to the right area, left of the right icon. */
    public void addButtonViewToRight(View view) {
        rightContainer.addView(view, rightContainer.getChildCount() - 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnBackListener(OnBackListener listener) {
        this.onBackListener = listener;
    }

    public void setBackButtonGone() {
        backButton.setVisibility(GONE);
    }

    /** Dark icons and title (mapped for dark mode). */
    public void setColorOriginalStyle() {
        whiteStyle = false;
        applyStyleColor(AUTokenManager.getDarkColorForColorMaps(getContext(), 0xFF333333));
    }

    /** White icons and title. */
    public void setColorWhiteStyle() {
        whiteStyle = true;
        applyStyleColor(Color.WHITE);
    }

    /** Re-applies the current style with the current dark mode. */
    public void applyDarkMode() {
        if (whiteStyle) {
            setColorWhiteStyle();
        } else {
            setColorOriginalStyle();
        }
    }

    private void applyStyleColor(int color) {
        titleText.setTextColor(color);
        backButton.setTextColor(color);
        leftButtonIconView.setTextColor(color);
        rightButtonIconView.setTextColor(color);
    }

    private void goBack() {
        if (onBackListener != null && onBackListener.onBack()) {
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        leftButtonIconView.setVisibility(leftButtonIconView.hasOnClickListeners() ? VISIBLE : GONE);
        rightButtonIconView.setVisibility(rightButtonIconView.hasOnClickListeners() ? VISIBLE : GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
