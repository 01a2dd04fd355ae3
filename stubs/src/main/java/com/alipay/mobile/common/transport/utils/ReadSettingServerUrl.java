// Stand-in for the host's ReadSettingServerUrl: this host has no gateway, so the gateway URL is empty
// unless -Dbundlex.gwfurl names one.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

public class ReadSettingServerUrl {
    private static final ReadSettingServerUrl INSTANCE = new ReadSettingServerUrl();

    public static ReadSettingServerUrl getInstance() {
        return INSTANCE;
    }

    public String getGWFURL(Context context) {
        return System.getProperty("bundlex.gwfurl", "");
    }
}
