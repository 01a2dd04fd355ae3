package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * Provides framework for modules to send events to the JS
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public abstract class B2HEventJavaModule extends B2HBaseJavaModule {

    private static final String LOG_TAG = "NativeModule:B2HEventJavaModule";


    public B2HEventJavaModule(B2HApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Add a listener for the given event name from the JS.
     *
     * @param eventName the name of the event to listen for
     */
    public abstract void addEventListener(String eventName);

    /**
     * Remove a listener for the given event name from the JS.
     *
     * @param eventName the name of the event to stop listening for
     */
    public abstract void removeEventListener(String eventName);

    /**
     * Send event to JS
     *
     * @param eventName the name of the event that will be sent to the JS
     * @param data      data that will be sent with the event to the JS
     */
    protected void sendEvent(String eventName, Map<String, Object> data) {
        // The context may be null, for example when the module was built without one; the event is
        // then logged and dropped without throwing.
        B2HApplicationContext b2HApplicationContext = getB2HApplicationContext();
        if (b2HApplicationContext == null) {
            CSLogger.error(LOG_TAG, "Tried to send event even but application context is null");
            return;
        }
        JSONObject obj = new JSONObject();
        // The payload always sits under "eventData", even when data is null or empty.
        obj.put("eventData", data);
        // The module name is prefixed with no separator, so getName() "Foo" and eventName "Change"
        // send "FooChange".
        b2HApplicationContext.sendEvent(getName() + eventName, obj);
    }
}
