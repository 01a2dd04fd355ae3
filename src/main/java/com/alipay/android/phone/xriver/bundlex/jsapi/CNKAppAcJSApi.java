/*
 * Bridges the cube JS runtime's "ac" JSAPI calls to an ACI JSAPI handler. Both callSync and call
 * build a JSONObject of parameters, add the page's Falcon options, the render instance id and the
 * module option entries as strings, and then dispatch it. The handler is either the one built in
 * the constructor, when the dependency-resolve switch is on, or the adapter's shared handler.
 * Results are API-logged and, when an app is cached for the instance id, passed to the monitor's
 * error check. callback routes a native-to-JS result to a pending sender callback, looked up and
 * removed by its id.
 */
package com.alipay.android.phone.xriver.bundlex.jsapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.handlers.AlipayACIAppACJSAPIHandler;
import com.alipay.android.phone.xriver.bundlex.log.B2HAPILog;
import com.alipay.android.phone.xriver.bundlex.log.B2HLogUtils;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIAppACJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventSenderProtocol;
import com.alipay.mobile.cube.container.kernel.utils.CNKRenderCache;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.platform.api.JsMethod;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppAcJSApi extends CKModule {
     private static final String LOG_TAG = "JSAPI:ac";

    /**
     * Set only in the constructor. While null, every dispatch falls back to the handler from
     * ACIHandlerAdapter, fetched again on each call.
     */
    private ACIAppACJSAPIHandler appACJSAPIHandler = null;

    public CNKAppAcJSApi() {
        super();

        if (SwitchUtils.enableDependencyResolve()){

            appACJSAPIHandler = new AlipayACIAppACJSAPIHandler();
        }
    }

    @JsMethod
    public Object callSync(String jsapiName, JSONObject params) {
        String logParamsStr = B2HLogUtils.safeToString(params);
        // The log group id comes from the identity of the params object as passed in, before any
        // replacement. A null params gives identityHashCode 0, so the group is "0".
        String logGroupId = String.valueOf(System.identityHashCode(params));

        boolean logEnabled = B2HLogUtils.isAPILogEnabled();
        if (logEnabled) {
            B2HLogUtils.logAPICallStart(instanceId, logGroupId, B2HAPILog.APILogType.AC, jsapiName,
                    B2HAPILog.CallType.CALL_SYNC, logParamsStr);
        }

        // Replaced so the puts below cannot fail. The start log above has already recorded the
        // caller's original value.
        if ( params == null ) {
            params = new JSONObject();
        }
        if (pageInstance != null) {
            Map<String, Object> jsOptions = pageInstance.getFalconPageOption();
            if (jsOptions != null) {
                for(Map.Entry<String, Object> entry : jsOptions.entrySet()) {
                    // Values are stringified, so a number 3 becomes "3" and a null value becomes
                    // "null".
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // 传入渲染实例ID
        if (!TextUtils.isEmpty(instanceId)) {
            params.put("instanceId", instanceId);
        } else {
            CSLogger.error("jsapi", "callSync instanceId is null");
        }

        if(option != null) {
            for (Map.Entry<String, Object> op : option.entrySet()) {
                params.put(op.getKey(), String.valueOf(op.getValue()));
            }
        }
        CSLogger.info(LOG_TAG, "callSync jsapiName:" + jsapiName + " params:" + params.toJSONString());
        Object result;
        if (null != appACJSAPIHandler){
            // Runs on the calling thread and returns the handler's result as is, with no
            // conversion.
            result = appACJSAPIHandler.callSync(jsapiName, params);
        }
        else {
            result = ACIHandlerAdapter.getInstance().getAppACJSAPIHandler().callSync(jsapiName, params);
        }

        if (logEnabled) {
            B2HLogUtils.logAPICallSuccess(instanceId, logGroupId, B2HAPILog.APILogType.AC, jsapiName,
                    B2HAPILog.CallType.CALL_SYNC, B2HLogUtils.safeToString(result), false);
        }

        // The monitor sees the enriched params, not the caller's original. If no app is cached for
        // this instance id, the check is skipped.
        ACMicroAppInterface microApp = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (null != microApp) {
            B2HMonitorManager.getInstance().logJsApiError(microApp.getAppEngineId(), B2HAPILog.APILogType.AC,
                    jsapiName, params, result);
        }

        return result;
    }

    @JsMethod
    public void call(String jsapiName, Object p, JSCallback callback) {

        // A missing callback is only logged. The call still runs, and the wrapper below quietly
        // drops its results.
        if(callback == null){
            CSLogger.error(LOG_TAG, "callback is null, please check call parameters in js");
        }
        HashMap<Object, Object> hashMap;
        // Only a HashMap is accepted. Any other type, including null, becomes an empty map, so the
        // handler receives only the injected keys.
        if (p instanceof HashMap){
            hashMap = (HashMap<Object, Object>)p;
        } else {
            CSLogger.warn(LOG_TAG, "params is not HashMap, please check!");
            hashMap = new HashMap<>();
        }
        // The JSON round trip builds a new JSONObject, so the puts below do not change the
        // caller's map.
        JSONObject params = JSON.parseObject(JSON.toJSONString(hashMap));



        boolean logEnabled = B2HLogUtils.isAPILogEnabled();
        // Unlike callSync, the group id is taken from the copied object, never from the caller's
        // argument.
        String logGroupId = String.valueOf(System.identityHashCode(params));
        if (logEnabled) {
            String logParamsStr = B2HLogUtils.safeToString(params);
            B2HLogUtils.logAPICallStart(instanceId, logGroupId, B2HAPILog.APILogType.AC, jsapiName,
                    B2HAPILog.CallType.CALL, logParamsStr);
        }

        CSLogger.debug("jsapi", "call :" + jsapiName + " params size :" + params.size());
        if (pageInstance != null) {
            Map<String, Object> jsOptions = pageInstance.getFalconPageOption();
            if (jsOptions != null) {
                CSLogger.debug("jsapi", "call jsOption size:" + jsOptions.size());
                for (Map.Entry<String, Object> entry : jsOptions.entrySet()) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // 传入渲染实例ID
        if (!TextUtils.isEmpty(instanceId)) {
            params.put("instanceId", instanceId);
        } else {
            CSLogger.error("jsapi", "call instanceId is null");
        }

        if(option != null) {
            CSLogger.info("jsapi", "call option size:" + option.size());
            for (Map.Entry<String, Object> op : option.entrySet()) {
                params.put(op.getKey(), String.valueOf(op.getValue()));
            }
        }


        // Wraps the JS callback so results are logged before they are forwarded. invoke also runs
        // the monitor error check. invokeAndKeepAlive logs with the keepCallback flag but skips
        // the monitor.
        ACIJSCallback jsCallback = new ACIJSCallback() {
            @Override
            public void invoke(Object o) {
                if (logEnabled) {
                    B2HLogUtils.logAPICallSuccess(instanceId, logGroupId, B2HAPILog.APILogType.AC, jsapiName,
                            B2HAPILog.CallType.CALL, B2HLogUtils.safeToString(o), false);
                }
                ACMicroAppInterface microApp = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
                if (null != microApp) {
                    B2HMonitorManager.getInstance().logJsApiError(microApp.getAppEngineId(),
                            B2HAPILog.APILogType.AC, jsapiName, params, o);
                }
                if (callback != null) {
                    callback.invoke(o);
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o, boolean keepCallback) {
                if (logEnabled) {
                    B2HLogUtils.logAPICallSuccess(instanceId, logGroupId, B2HAPILog.APILogType.AC, jsapiName,
                            B2HAPILog.CallType.CALL, B2HLogUtils.safeToString(o), keepCallback);
                }
                if (callback != null) {
                    callback.invokeAndKeepAlive(o, keepCallback);
                }
            }

            @Override
            public String getCallbackId() {
                // Returns null when there is no JS callback, so the handler sees no id.
                return null != callback ? callback.getCallbackId() : null;
            }
        };
        CSLogger.info(LOG_TAG, "call jsapiName:" + jsapiName + " params:" + params.toJSONString());


        // When forced async, dispatch is posted through ExecutorUtils.postUrgent and call returns
        // before the handler runs. params is not changed after this point, so the posted task
        // reads the finished object.
        if (ConfigUtilsCache.INSTANCE.getForceAsyncJsApi()) {
            ExecutorUtils.postUrgent(
                    () -> postJSAPI(jsapiName, params, jsCallback)
            );
        } else {
            postJSAPI(jsapiName, params, jsCallback);
        }
    }

    /**
     * Chooses the handler with the same rule as callSync. The result arrives only through
     * jsCallback.
     */
    private void postJSAPI(String jsapiName, JSONObject params, ACIJSCallback jsCallback) {
        CSLogger.info(LOG_TAG, "jsapi ac call start " + jsapiName);

        if (null != appACJSAPIHandler){
            appACJSAPIHandler.call(jsapiName, params, jsCallback);
        }
        else {
            ACIHandlerAdapter.getInstance().getAppACJSAPIHandler().call(jsapiName, params, jsCallback);
        }
    }

    @JsMethod
    public void callback(JSONObject result, String callbackId) {
        CSLogger.info("jsapi", "callback callbackId :" + callbackId);

        // A null or empty id returns before any lookup.
        if (TextUtils.isEmpty(callbackId)) {
            CSLogger.error("jsapi", "callback invalid callbackId");
            return;
        }
        // Get-and-remove makes each id usable once. A second callback with the same id finds null
        // and returns without logging.
        CNKEventSenderProtocol.sendEventCallback callback = CNKRenderCache.getInstance().getAndRemoveNative2JSCallback(callbackId);
        if (callback == null) {
            return;
        }
        callback.callback(result);
    }
}
