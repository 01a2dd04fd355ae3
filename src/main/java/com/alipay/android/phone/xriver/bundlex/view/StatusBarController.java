/*
 * Stores every input that bears on the status bar icon colour and recomputes the result from all
 * of them after each change. Each public method updates state and then calls apply, which picks
 * dark or light icons, and setDarkIcons writes that choice to the window. The activity is held
 * weakly: once it has been collected, state still changes but nothing is written.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.antui.v2.utils.AUV2StatusBarUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;

/**
 * Keeps the status bar icon colour (dark or light content) of a page activity in line with what
 * is behind it. A front colour chosen by JS (updateTitleBar statusBarStyle) overrides the
 * automatic choices; otherwise the last background colour, or else the title bar style and the
 * dark mode, decide.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class StatusBarController {
    private static final String LOG_TAG = "StatusBarController";

    public enum JSStatusBarColorFrontColor {
        JSAPI_LIGHT_CONTENT,
        JSAPI_DARK_CONTENT
    }

    private final WeakReference<Activity> activityRef;
    private final boolean supportDarkMode;
    private final String appId;

    private boolean darkMode;
    private JSStatusBarColorFrontColor jsFrontColor;
    private Integer bgColor;
    private Boolean navStyleWhite;

    public StatusBarController(Activity activity, boolean supportDarkMode, String appId) {
        this.activityRef = new WeakReference<>(activity);
        this.supportDarkMode = supportDarkMode;
        this.appId = appId;
        // Dark mode can only be true when the page supports it, here as well as in reset and
        // onDarkModeChange.
        this.darkMode = supportDarkMode && activity != null && AUTokenManager.isDarkMode(activity);
    }

    /** Back to the initial style, after the status bar has been made translucent. */
    public void reset() {
        Activity activity = activityRef.get();
        darkMode = supportDarkMode && activity != null && AUTokenManager.isDarkMode(activity);
        jsFrontColor = null;
        bgColor = null;
        navStyleWhite = null;
        apply();
    }

    public void onDarkModeChange(boolean isDarkMode) {
        darkMode = supportDarkMode && isDarkMode;
        apply();
    }

    public void updateStatusBarFrontColorByJSAPI(JSStatusBarColorFrontColor frontColor) {
        jsFrontColor = frontColor;
        apply();
    }

    public void updateStatusBarBackgroundColor(int color) {
        Activity activity = activityRef.get();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        bgColor = color;
        apply();
    }

    /** Over a translucent title bar: dark icons on a light background, light icons on a dark one. */
    public void updateStatusBarStyleByBgColor(int color) {
        bgColor = color;
        // A background colour and an opaque-bar style clear each other, so the later of the two
        // decides; neither of them clears a JS front colour.
        navStyleWhite = null;
        apply();
    }

    /** Over an opaque title bar: a white-style bar (coloured background) wants light icons. */
    public void updateStatusBarStyleNoTranslation(boolean navigationBarStyleWhite) {
        navStyleWhite = navigationBarStyleWhite;
        bgColor = null;
        apply();
    }

    private void apply() {
        boolean darkIcons;
        // Priority is the JS front colour, then the background colour judged by isLightColor, then
        // the title bar style, then dark mode alone.
        if (jsFrontColor != null) {
            darkIcons = jsFrontColor == JSStatusBarColorFrontColor.JSAPI_DARK_CONTENT;
        } else if (bgColor != null) {
            darkIcons = AUV2StatusBarUtil.isLightColor(bgColor);
        } else if (navStyleWhite != null) {
            // For example, a white-style bar gives light icons in either mode, while a non-white
            // bar gives dark icons in light mode and light icons in dark mode, just as having no
            // style does.
            darkIcons = !navStyleWhite && !darkMode;
        } else {
            darkIcons = !darkMode;
        }
        setDarkIcons(darkIcons);
    }

    private void setDarkIcons(boolean darkIcons) {
        Activity activity = activityRef.get();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    // The mask limits the change to the light-status-bar bit, so the other
                    // appearance flags stay as they are.
                    controller.setSystemBarsAppearance(darkIcons ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                // Only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set or cleared, and the other visibility
                // flags are kept.
                flags = darkIcons ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                decor.setSystemUiVisibility(flags);
            }
            CSLogger.debug(LOG_TAG, "status bar darkIcons:" + darkIcons + ", appId:" + appId);
        } catch (Throwable e) {
            // Failures are logged and swallowed, so a status bar update does not throw to its
            // caller.
            CSLogger.error(LOG_TAG, e);
        }
    }
}
