/*
 * Holds JS callbacks in a concurrent map keyed by id and later answers one with a JSON result
 * carrying a success flag. A callback must be stored with addCallback before invokeCallback uses
 * the same id, and invoking removes it, so each registration is answered at most once.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.JSCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps JS callbacks by id and invokes them with a result.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKJSInstance implements JSInstance {
    private static final String LOG_TAG = "NativeModule:CubeModule";

    private Map<Long, JSCallback> callbacks;

    public CNKJSInstance() {
        callbacks = new ConcurrentHashMap<>();
    }

    @Override
    public void addCallback(long id, JSCallback callback) {
        callbacks.put(id, callback);
    }

    @Override
    public void invokeCallback(long id, JSONObject detail) {
        // Removing instead of reading means a repeated or unknown id finds null and is only
        // logged.
        JSCallback callback = callbacks.remove(id);
        if (callback == null) {
            CSLogger.error(LOG_TAG, "callback not found:" + id);
            return;
        }

        // Success shape is {"success": true, "detail": detail}, with detail put as given.
        JSONObject res = new JSONObject();
        res.put("success", true);
        res.put("detail", detail);
        CSLogger.info(LOG_TAG, "call res:" + res);

        callback.invoke(res);
    }

    /**
     * Failure shape mirrors success: {"success": false, "errorMsg": errorMsg}.
     */
    private void invokeError(JSCallback callback, String errorMsg) {
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("errorMsg", errorMsg);
        CSLogger.error(LOG_TAG, "call res:" + res);

        callback.invoke(res);
    }
}
