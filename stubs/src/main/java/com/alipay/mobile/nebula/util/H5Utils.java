// Stand-in for the host's H5Utils: debug means the application is debuggable.
package com.alipay.mobile.nebula.util;

import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class H5Utils {
    public static boolean isDebug() {
        return LoggingUtil.isDebuggable(LauncherApplicationAgent.getInstance().getApplicationContext());
    }
}
