// Stand-in for the container kernel's CNKUtil: app context, kernel switches (read from the host's
// ConfigService, with the kernel's defaults when a key is unset) and cube unit parsing.
package com.alipay.mobile.cube.container.kernel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class CNKUtil {

    public static Context getApplicationContext() {
        try {
            return LauncherApplicationAgent.getInstance().getApplicationContext();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean getTPLCubeWidgetEnable() {
        return switchOn("cube_tpl_widget_enable", true);
    }

    public static boolean getTPLCubeWidget2Enable() {
        return switchOn("cube_tpl_widget2_enable", false);
    }

    public static boolean enableShowFailRetry() {
        return switchOn("cube_show_fail_retry", true);
    }

    public static boolean isPerformanceLogOpen() {
        return switchOn("cube_performance_log_open", false);
    }

    private static boolean switchOn(String key, boolean def) {
        try {
            ConfigService config = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            String value = config == null ? null : config.getConfig(key);
            if (value == null || value.isEmpty()) {
                return def;
            }
            return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value);
        } catch (Throwable t) {
            return def;
        }
    }

    /**
     * Cube sizes in pixels: "12dip"/"12dp" scale by density, "750rpx" is the screen width, "12px"
     * and plain numbers are pixels. Empty or unparsable values give 0.
     */
    public static int parseCubeUnit(Context context, String value) {
        if (value == null) {
            return 0;
        }
        String v = value.trim().toLowerCase();
        DisplayMetrics dm = context != null ? context.getResources().getDisplayMetrics() : null;
        float density = dm != null ? dm.density : 1f;
        try {
            if (v.endsWith("dip")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 3)) * density);
            } else if (v.endsWith("dp")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)) * density);
            } else if (v.endsWith("rpx")) {
                int width = dm != null ? dm.widthPixels : 750;
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 3)) * width / 750f);
            } else if (v.endsWith("px")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
            }
            return v.isEmpty() ? 0 : Math.round(Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
