// Stand-in for the host UI kit's AUDevicesUtils: tells whether an activity runs in a vendor "magic window"
// (split app window), read from the activity's configuration.
package com.alipay.mobile.antui.screenadpt;

import android.app.Activity;

public class AUDevicesUtils {
    public static boolean isInMagicWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        String config = activity.getResources().getConfiguration().toString();
        return config.contains("hwMultiwindow-magic") || config.contains("hw-magic-windows");
    }
}
