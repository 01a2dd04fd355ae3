// Stand-in for the host's LogContext: the application context and release type the logging layer knows.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class LogContext {
    public Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    /** "dev" for a debuggable application, else "release". */
    public String getReleaseType() {
        return LoggingUtil.isDebuggable(getApplicationContext()) ? "dev" : "release";
    }
}
