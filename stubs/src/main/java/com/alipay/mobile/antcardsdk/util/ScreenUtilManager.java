// Stand-in for the card SDK's ScreenUtilManager: follows the app's configuration changes to keep the current
// screen size (in dp) the card SDK lays cards out with.
package com.alipay.mobile.antcardsdk.util;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.antcardsdk.CommonUtil;

public class ScreenUtilManager implements ComponentCallbacks {
    private static final ScreenUtilManager INSTANCE = new ScreenUtilManager();
    private Context registeredContext;
    private volatile int screenWidthDp;
    private volatile int screenHeightDp;

    public static ScreenUtilManager getIns() {
        return INSTANCE;
    }

    public synchronized void registerComponentCallbacks() {
        Context context = CommonUtil.getApplicationContext();
        if (context == null || registeredContext != null) {
            return;
        }
        registeredContext = context;
        context.registerComponentCallbacks(this);
        onConfigurationChanged(context.getResources().getConfiguration());
    }

    public synchronized void unregisterComponentCallbacks() {
        if (registeredContext != null) {
            registeredContext.unregisterComponentCallbacks(this);
            registeredContext = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            screenWidthDp = newConfig.screenWidthDp;
            screenHeightDp = newConfig.screenHeightDp;
            CSLogger.info("ScreenUtilManager", "screen " + screenWidthDp + "x" + screenHeightDp + "dp");
        }
    }

    @Override
    public void onLowMemory() {
    }
}
