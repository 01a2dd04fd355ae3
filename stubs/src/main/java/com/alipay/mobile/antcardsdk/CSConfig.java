// Stand-in for the card SDK's CSConfig: card SDK config values, read from the host's ConfigService.
package com.alipay.mobile.antcardsdk;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class CSConfig {

    public static String getConfigValue(String key) {
        if (key == null) {
            return null;
        }
        try {
            ConfigService config = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            return config == null ? null : config.getConfig(key);
        } catch (Throwable t) {
            CSLogger.error("CSConfig getConfigValue " + key, t);
            return null;
        }
    }

    /** Config "cs_navigation_bar_height" as an int; 0 when unset or not a number. */
    public static int getNavigationBarHeightConfig() {
        String value = getConfigValue("cs_navigation_bar_height");
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
