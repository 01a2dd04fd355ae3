// Stand-in for the host UI kit's AUV2StatusBarUtil: a see-through status bar that the content draws under, and
// the light/dark decision for a colour by its luminance.
package com.alipay.mobile.antui.v2.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AUV2StatusBarUtil {
    /** Makes the status bar transparent with the layout under it; a given view is padded by the bar height. */
    public static void setTranslucentStatusBar(Activity activity, View paddingView) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (paddingView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            paddingView.setPadding(paddingView.getPaddingLeft(), height, paddingView.getPaddingRight(), paddingView.getPaddingBottom());
        }
    }

    /** True when the colour's relative luminance (alpha ignored) is above the middle. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
        return luminance >= 0.5;
    }
}
