// Stand-in for the host UI kit's AUTokenManager: dark mode from the configuration's night mode (unless switched
// off for an activity), theme colour tokens, a light-to-dark colour map, and ui-mode change callbacks fired from
// the application's configuration changes.
package com.alipay.mobile.antui.tokens;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AUTokenManager {
    public enum UiMode {
        LIGHT, DARK
    }

    public interface UiModeChangeCallback {
        void uiModeChanged(UiMode uiMode);
    }

    private static final List<UiModeChangeCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static final Set<Activity> NIGHT_MODE_CLOSED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));
    private static final Map<Integer, Integer> DARK_COLOR_MAP = new HashMap<>();
    private static Context watchedApp;
    private static boolean lastDark;

    static {
        DARK_COLOR_MAP.put(0xFFFFFF, 0x1A1A1A);
        DARK_COLOR_MAP.put(0xF5F5F5, 0x0D0D0D);
        DARK_COLOR_MAP.put(0x333333, 0xE6E6E6);
        DARK_COLOR_MAP.put(0x000000, 0xFFFFFF);
        DARK_COLOR_MAP.put(0x666666, 0xA6A6A6);
        DARK_COLOR_MAP.put(0x999999, 0x737373);
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        watch(context);
        if (context instanceof Activity && NIGHT_MODE_CLOSED.contains(context)) {
            return false;
        }
        return isNight(context.getResources().getConfiguration());
    }

    /** Dark mode as pages of the named activity class would see it. */
    public static boolean isDarkMode(Context context, String activityClassName) {
        return isDarkMode(context);
    }

    public static void closeActivityNightMode(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            watch(activity);
            NIGHT_MODE_CLOSED.add(activity);
        }
    }

    public static void registerUiModeChange(UiModeChangeCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregisterUiModeChange(UiModeChangeCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** In dark mode, light/dark colours of the map are swapped (alpha kept); other colours are kept. */
    public static int getDarkColorForColorMaps(Context context, int color) {
        if (!isDarkMode(context)) {
            return color;
        }
        Integer dark = DARK_COLOR_MAP.get(color & 0xFFFFFF);
        return dark == null ? color : (color & 0xFF000000) | dark;
    }

    public static int getToken(Context context, String token) {
        return isDarkMode(context) ? getTokenForDark(context, token) : getTokenForNormal(context, token);
    }

    public static int getTokenForNormal(Context context, String token) {
        if (ColorToken.COLOR_BACKGROUND.equals(token)) {
            return 0xFFF5F5F5;
        }
        throw new IllegalArgumentException("unknown colour token: " + token);
    }

    public static int getTokenForDark(Context context, String token) {
        if (ColorToken.COLOR_BACKGROUND.equals(token)) {
            return 0xFF0D0D0D;
        }
        throw new IllegalArgumentException("unknown colour token: " + token);
    }

    private static boolean isNight(Configuration configuration) {
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Watches the application's configuration changes, again when the application is a new one. */
    private static synchronized void watch(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (watchedApp == app) {
            return;
        }
        watchedApp = app;
        lastDark = isNight(app.getResources().getConfiguration());
        app.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                boolean dark = isNight(newConfig);
                synchronized (AUTokenManager.class) {
                    if (dark == lastDark) {
                        return;
                    }
                    lastDark = dark;
                }
                System.out.println("[AUTokenManager] ui mode changed, dark=" + dark);
                for (UiModeChangeCallback callback : CALLBACKS) {
                    callback.uiModeChanged(dark ? UiMode.DARK : UiMode.LIGHT);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }
}
