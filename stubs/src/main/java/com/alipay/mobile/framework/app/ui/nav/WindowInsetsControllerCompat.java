// Stand-in for the host's WindowInsetsControllerCompat: sets light or dark navigation bar icons on a window.
package com.alipay.mobile.framework.app.ui.nav;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public class WindowInsetsControllerCompat {
    private final Window window;
    private final View decorView;

    public WindowInsetsControllerCompat(Window window, View decorView) {
        this.window = window;
        this.decorView = decorView;
    }

    @SuppressWarnings("deprecation")
    public void setAppearanceLightNavigationBars(boolean light) {
        if (Build.VERSION.SDK_INT >= 30 && window.getInsetsController() != null) {
            int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            window.getInsetsController().setSystemBarsAppearance(light ? flag : 0, flag);
        } else if (Build.VERSION.SDK_INT >= 26) {
            int flags = decorView.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }
}
