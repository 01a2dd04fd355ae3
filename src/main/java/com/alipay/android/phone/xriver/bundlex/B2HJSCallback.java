/*
 * A JSAPI callback that, when constructed, resolves its engine id to a B2HAppEngine and its
 * instance id either to app scope (when it equals the app's instance id) or to one of that app's
 * pages. Results from invoke, invokeAndKeepAlive and invokeWithResult all go through
 * invokeKeepAlive. It delivers to the page engine if one was found, otherwise to the app engine.
 * It drops the result with a log when neither exists or when the app engine fails a readiness
 * check. The static B2HAppEngine.fixEngine flag picks the check: a non-empty engine map string, or
 * a non-zero engine handler.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKFalconInstance;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.cubecore.api.SimpleJSCallback;
import com.antfin.cube.platform.util.CKLogUtil;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HJSCallback extends SimpleJSCallback {
    private static final String LOG_TAG = "[Bundle2HSDK:B2HJSCallback] ";

    /**
     * The two engine fields are set only in initContext at construction, so engines or pages
     * registered later are never seen by this callback.
     */
    private String engineId;
    private B2HPageEngine pageEngine;
    private B2HAppEngine appEngine;

    /**
     * engineId must be assigned before initContext, which reads it along with the instance id
     * stored by super.
     */
    public B2HJSCallback(String engineId, String instanceId, CKFalconInstance.WidgetMethodCallback cb) {
        super(instanceId, cb);
        this.engineId = engineId;
        initContext();
    }

    public B2HJSCallback(String engineId, String instanceId, String callback) {
        super(instanceId, callback);
        this.engineId = engineId;
        initContext();
    }

    /**
     * There are three outcomes. If the engine is not a B2HAppEngine, both fields stay null. In app
     * scope, only appEngine is set. Otherwise pageEngine comes from getPage and may be null, in
     * which case delivery falls back to appEngine.
     */
    private void initContext() {
        ICKEngine engine = CKEngineManager.getEngine(engineId);
        if (engine instanceof B2HAppEngine) {
            appEngine = (B2HAppEngine) engine;
            if (TextUtils.equals(appEngine.getAppInstanceId(), getInstanceId())) {
                CKLogUtil.i(LOG_TAG + "jsapi call in app scope, engine id:" + engineId);
            } else {
                pageEngine = appEngine.getPage(getInstanceId());
                if (pageEngine == null) {
                    CKLogUtil.e(LOG_TAG + "can't find match page for id:" + getInstanceId());
                }
            }
        } else {
            CKLogUtil.e(LOG_TAG + "can't find match engine for id:" + engineId);
        }
    }

    /**
     * jsbridge 回调接口返回值
     */
    public void invokeWithResult(boolean succeeded, String errMsg, String args) {
        // Example: (true, null, "{}") gives {"success":true,"result":"{}"}. An empty or null error
        // or args is omitted, and args is stored as a string, not parsed. The result is delivered
        // with keepAlive false.
        JSONObject object = new JSONObject();
        object.put("success", succeeded);
        if (!TextUtils.isEmpty(errMsg)) {
            object.put("error", errMsg);
        }
        if (!TextUtils.isEmpty(args)) {
            object.put("result", args);
        }

        invoke(object);
    }

    @Override
    public void invoke(Object ret) {
        invokeKeepAlive(ret, false);
    }

    @Override
    public void invokeAndKeepAlive(Object ret, boolean keepAlive) {
        invokeKeepAlive(ret, keepAlive);
    }

    /**
     * ret is cast to Map<String, Object>, so callers must pass a map such as the JSONObject built
     * above.
     */
    private void invokeKeepAlive(Object ret, boolean keepAlive) {
        if (appEngine != null && B2HAppEngine.fixEngine) {
            if (TextUtils.isEmpty(appEngine.getEngineMapString())) {
                CKLogUtil.e(LOG_TAG + "invokeJSAPICallback fail! fix engine handler is 0 [" + getInstanceId() + "] cbkId:" + getCallbackId());
                return;
            }

            // A page-scoped callback reaches its page; app scope or an unresolved page falls back
            // to the app engine.
            if (pageEngine != null ) {
                pageEngine.notifyJSAPICallback(getCallbackId(), (Map<String, Object>) ret, keepAlive);
            } else if (appEngine != null) {
                appEngine.notifyJSAPICallback(getCallbackId(), (Map<String, Object>) ret, keepAlive);
            } else {
                CKLogUtil.e(LOG_TAG + "invokeJSAPICallback fail! no match engine to invoke [" + getInstanceId() + "] cbkId:" + getCallbackId());
            }
        } else {
            // With no app engine, the handler check is skipped and delivery ends in the log below,
            // because a page engine is only ever found through an app engine.
            if (appEngine != null && appEngine.getEngineHandler() == 0)  {
                CKLogUtil.e(LOG_TAG + "invokeJSAPICallback fail! engine handler is 0 [" + getInstanceId() + "] cbkId:" + getCallbackId());
                return;
            }

            if (pageEngine != null ) {
                pageEngine.notifyJSAPICallback(getCallbackId(), (Map<String, Object>) ret, keepAlive);
            } else if (appEngine != null) {
                appEngine.notifyJSAPICallback(getCallbackId(), (Map<String, Object>) ret, keepAlive);
            } else {
                CKLogUtil.e(LOG_TAG + "invokeJSAPICallback fail! no match engine to invoke [" + getInstanceId() + "] cbkId:" + getCallbackId());
            }
        }
    }

}
