/*
 * Static helpers that measure the display and its system bars in pixels. Full-display sizes come
 * from the default display's real metrics, bar sizes from the platform's status_bar_height and
 * navigation_bar_height dimension resources. getRealNavigationBarHeight decides whether a
 * navigation bar counts: first through window insets read by reflection on API 30 and later, then
 * through manufacturer-specific settings flags, then by comparing real and app display metrics.
 * getRealScreenAvailableHeight removes both bars from the real height, and
 * getCurrentContentViewHeight prefers the laid-out content view and falls back to that value.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Field;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    /**
     * Bit 1 (value 2) of the type mask given to getInsetsIgnoringVisibility; OR-ed with
     * DISPLAY_CUTOUT (bit 7, value 128) the mask is 130, so the bottom inset read later covers
     * both the navigation bar and any display cutout at that edge.
     */
    private static final int NAVIGATION_BARS = 1 << 1;

    private static final int DISPLAY_CUTOUT = 1 << 7;
    /**
     * Null unless assigned from outside; while null, each method runs its own body, otherwise a
     * supported proxy result replaces it. Indexes are "0" for the constructor and "1" to "14" for
     * the static methods.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Holds no state; when the redirect hands back a ConstructorCode, its afterSuper runs on the
     * new instance and the constructor returns.
     */
    public ScreenUtils() {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**
     * getRealMetrics reports the whole display, including areas under system bars, in its current
     * orientation.
     */
    public static int getScreenWidth(Activity activity) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(activity, null, redirect, "9", Activity.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        DisplayMetrics dispalyMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dispalyMetrics);
        return dispalyMetrics.widthPixels;
    }

    /**
     * 当前可用区域的高度
     */
    public static int getCurrentContentViewHeight(Activity activity) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(activity, null, redirect, "4", Activity.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Zero doubles as "no usable measurement" for the fallback below.
        int height = 0;
        if (activity != null) {
            View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // A view that has not been laid out yet reports height 0 and is skipped.
            if (rootView != null && rootView.getHeight() != 0) {
                height = rootView.getHeight();
                // A content view at Y 0 is taken to start at the top edge, under the status bar,
                // so the bar is taken out: a height of 2340 with a status bar of 80 gives 2260.
                // With a nonzero Y the height is used as is.
                if (rootView.getY() == 0) {
                    int statusbarHeight = getStatusBarHeight(activity);
                    height -= statusbarHeight;
                }
            }
        }
        if (height == 0) {
            height = getRealScreenAvailableHeight(activity);
        }
        return height;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(activity, null, redirect, "8", Activity.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        DisplayMetrics dispalyMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dispalyMetrics);
        return dispalyMetrics.heightPixels;
    }

    public static int getRealScreenAvailableHeight(Activity activity) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(activity, null, redirect, "7", Activity.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        DisplayMetrics dispalyMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dispalyMetrics);
        // Example: a real height of 2400, a status bar of 80 and a navigation bar of 130 give
        // 2190; when getRealNavigationBarHeight reports 0, only the status bar is removed.
        return dispalyMetrics.heightPixels - getStatusBarHeight(activity) - getRealNavigationBarHeight(activity);
    }

    /**
     * 获取狀態欄高度
     */
    public static int getStatusBarHeight(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "10", Context.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 when the platform has no such resource, which is reported as a
        // height of 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * navigationbar 显示时对应的 windows height
     */
    public static int getRealNavigationBarHeight(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "6", Context.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // On API 30 and later, getCurrentWindowMetrics, getWindowInsets and
        // getInsetsIgnoringVisibility are called by reflection and the bottom field of the
        // resulting Insets is the answer, so it counts the bar's space even while the bar is
        // hidden. A null at any step, or any exception (logged), drops through to the checks
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Object shownWindowMetrics = windowManager.getClass()
                            .getDeclaredMethod("getCurrentWindowMetrics").invoke(windowManager);
                    if (shownWindowMetrics != null) {
                        Object windowInsets = shownWindowMetrics.getClass()
                                .getDeclaredMethod("getWindowInsets").invoke(shownWindowMetrics);
                        if (windowInsets != null) {
                            Object insets = windowInsets.getClass().getDeclaredMethod("getInsetsIgnoringVisibility", int.class).invoke
                                    (windowInsets, (int) (DISPLAY_CUTOUT | NAVIGATION_BARS));
                            if (insets != null) {
                                Field fieldBottom = insets.getClass().getDeclaredField("bottom");
                                // Returned as is, including 0, so once this path succeeds the
                                // manufacturer and metrics checks are never reached.
                                int bottomInset = fieldBottom.getInt(insets);
                                return bottomInset;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CSLogger.error(e);
            }
        }
        // Only the first matching manufacturer check applies and each branch returns, so the
        // generic check at the end runs only when none matches. In each branch a cleared flag
        // returns the navigation_bar_height dimension; a set flag returns 0, except on API 29,
        // where the dimension is still returned.
        if (checkIsHUAWEIRom()) {
            boolean isHuaWeiHideNav = isHuaWeiHideNav(context);
            if (!isHuaWeiHideNav) {
                return getNavigationBarHeight(context);
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    return getNavigationBarHeight(context);
                } else {
                    return 0;
                }
            }
        } else if (checkIsMIUIRom()) {
            boolean isMiUIFullScreen = isMiUIFullScreen(context);
            if (!isMiUIFullScreen) {
                return getNavigationBarHeight(context);
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    return getNavigationBarHeight(context);
                } else {
                    return 0;
                }
            }
        } else if (checkIsVIVORom()) {
            boolean isViVOFullScreen = isViVOFullScreen(context);
            if (!isViVOFullScreen) {
                return getNavigationBarHeight(context);
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    return getNavigationBarHeight(context);
                } else {
                    return 0;
                }
            }
        }
        // Same pattern when no manufacturer matched, with isHasNavigationBar deciding.
        if (isHasNavigationBar(context)) {
            return getNavigationBarHeight(context);
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                return getNavigationBarHeight(context);
            } else {
                return 0;
            }
        }
    }

    // navigation_bar_height    真实的导航栏高度
    public static int getNavigationBarHeight(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "5", Context.class, int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        // The dimension alone, with no check of whether a bar is shown; a missing resource gives
        // 0.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 判断华为手机是否隐藏了底部导航条
     *
     * @param context activity的上下文
     * @return true, 隐藏底部导航条状态, false 显示底部导航条状态
     */
    private static boolean isHuaWeiHideNav(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "12", Context.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Reads the global navigationbar_is_min setting; the default 0 covers a missing setting,
        // which therefore counts as a shown bar. The content resolver is obtained through
        // DexAOPEntry.
        return Settings.Global.getInt(DexAOPEntry.android_content_Context_getContentResolver_proxy(context),
                "navigationbar_is_min", 0) != 0;
    }

    private static boolean isMiUIFullScreen(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "13", Context.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Same test on the global force_fsg_nav_bar setting; any nonzero value counts as full
        // screen.
        return Settings.Global.getInt(DexAOPEntry.android_content_Context_getContentResolver_proxy(context),
                "force_fsg_nav_bar", 0) != 0;
    }

    private static boolean isViVOFullScreen(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "14", Context.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Reads the secure table rather than the global one; a missing navigation_gesture_on
        // counts as not full screen.
        return Settings.Secure.getInt(DexAOPEntry.android_content_Context_getContentResolver_proxy(context),
                "navigation_gesture_on", 0) != 0;
    }

    public static boolean isHasNavigationBar(Context context) {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(context, null, redirect, "11", Context.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // getRealMetrics gives the whole display and getMetrics the area left to the app, so a gap
        // between them is taken as space used by a bar.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        int realHeight = outMetrics.heightPixels;
        int realWidth = outMetrics.widthPixels;
        DisplayMetrics appOutMetrics = new DisplayMetrics();
        display.getMetrics(appOutMetrics);
        int noNavHeight = appOutMetrics.heightPixels;
        int noNavWidth = appOutMetrics.widthPixels;
        // A height gap smaller than the bar dimension is not counted: real 2400, app 2320 and
        // dimension 130 give 2450 > 2400, so false; app 2270 gives exactly 2400, not greater, and
        // the gap of 130 then yields true. With equal heights and a nonzero dimension this test
        // already returns false, so the width gap decides only when the dimension is 0.
        if (noNavHeight + getNavigationBarHeight(context) > realHeight) {
            return false;
        }
        return (realWidth - noNavWidth > 0) || (realHeight - noNavHeight > 0);
    }

    /**
     * 华为系列手机
     */
    public static boolean checkIsHUAWEIRom() {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "1", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // A case-sensitive substring test, unlike the whole-string, any-case comparisons in
        // checkIsMIUIRom and checkIsVIVORom.
        return android.os.Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * 小米
     */
    public static boolean checkIsMIUIRom() {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "2", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return "Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * vivo
     */
    public static boolean checkIsVIVORom() {
        ChangeQuickRedirect redirect = quickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "3", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
