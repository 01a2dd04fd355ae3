/*
 * A thin holder for the owning ACMicroApp, which native modules use as their route to JS.
 * sendEvent forwards the event name and payload to the app's event dispatch.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The app a set of native modules belongs to; modules send their events to JS through it.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HApplicationContext {

    private static final String LOG_TAG = "NativeModule:B2HApplicationContext";

    /**
     * May be null, because the constructor accepts any value; sendEvent therefore checks it on
     * every call.
     */
    private final ACMicroApp mMicroApp;

    public B2HApplicationContext(ACMicroApp microApp) {
        mMicroApp = microApp;
    }

    /**
     * Sends an app event to JS. Without an app the event is logged and dropped.
     */
    public void sendEvent(String eventName, JSONObject data) {
        if (mMicroApp == null) {
            CSLogger.error(LOG_TAG, "sendEvent without app, dropped: " + eventName);
            return;
        }
        mMicroApp.sendAppEvent(eventName, data);
    }
}
