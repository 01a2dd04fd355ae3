// Stand-in for the host's TransportEnvUtil: the context the transport layer runs in.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class TransportEnvUtil {
    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
