/*
 * Forwards JavaScript calls from a cube page module to a "my" JSAPI handler and returns or calls
 * back with that handler's result. The handler is either a locally built
 * AlipayACIAppMyJSAPIHandler or, when none was built, the one ACIHandlerAdapter supplies on each
 * call. Both entry points first merge page options, the instance id and the module's option map
 * into the parameters. When API logging is on, they log the start and the result of each call, and
 * they report results to B2HMonitorManager when an app is found for the instance id. The async
 * path wraps the JS callback, handles the pull-down refresh APIs locally, and can answer
 * configService.getConfig synchronously or move dispatch onto the urgent executor.
 */
package com.alipay.android.phone.xriver.bundlex.jsapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.handlers.AlipayACIAppMyJSAPIHandler;
import com.alipay.android.phone.xriver.bundlex.handlers.AlipayHandlerUtil;
import com.alipay.android.phone.xriver.bundlex.handlers.GAJSAction;
import com.alipay.android.phone.xriver.bundlex.log.B2HAPILog;
import com.alipay.android.phone.xriver.bundlex.log.B2HLogUtils;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIAppMyJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.platform.api.JsMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * jsapi
 *
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppMyJSApi extends CKModule {
    private static final String LOG_TAG = "JSAPI:my";


    /**
     * Stays null unless the dependency-resolve switch was on at construction; in that case every
     * call goes to the adapter's handler instead.
     */
    private ACIAppMyJSAPIHandler myJSAPIHandler = null;

    public CNKAppMyJSApi() {
        if (SwitchUtils.enableDependencyResolve()) {
            this.myJSAPIHandler = new AlipayACIAppMyJSAPIHandler();
        }

    }

    @JsMethod
    public Object callSync(String apiName, JSONObject data) {
        boolean isAPILogEnabled = B2HLogUtils.isAPILogEnabled();
        // Pairs the start and success log entries of one call. It uses the identity of the object
        // JS passed, so a null data gives "0".
        String apiId = "" + System.identityHashCode(data);
        String originParamsString = "";
        if (isAPILogEnabled) {
            // Captured before the merge below, so the start log shows only what JS sent.
            originParamsString = B2HLogUtils.safeToString(data);
            B2HLogUtils.logAPICallStart(instanceId, apiId, B2HAPILog.APILogType.MY, apiName, B2HAPILog.CallType.CALL_SYNC, originParamsString);
        }
        Map<String, String> jsOption = new HashMap<>();
        // A fresh object lets the option merge and the instanceId put run when JS passed no
        // parameters.
        if (data == null) {
            data = new JSONObject();
        }
        // Merge order decides clashes: page options go in first, then instanceId, then the module
        // option map, so a later source overwrites an earlier key. Values pass through
        // String.valueOf, so a null value is stored as the text "null".
        if (pageInstance != null) {
            jsOption = pageInstance.getFalconPageOption();
            if (jsOption != null) {
                CSLogger.info("jsapi", "callSync jsOption size:" + jsOption.size());
                for (Map.Entry<String, String> entry : jsOption.entrySet()) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }


        // An empty instanceId is only logged; the call still goes ahead without that key.
        if (!TextUtils.isEmpty(instanceId)) {
            data.put("instanceId", instanceId);
        } else {
            CSLogger.error("jsapi", "callSync instanceId is null");
        }
        if (option != null) {
            for (Map.Entry<String, String> entry : option.entrySet()) {
                data.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        CSLogger.info(LOG_TAG, "callSync jsapiName:" + apiName + " params:" + data.toJSONString());
        Object result = null;
        // The locally built handler wins; otherwise the adapter's handler is looked up on every
        // call.
        if (myJSAPIHandler != null) {
            result = this.myJSAPIHandler.callSync(apiName, data);
        } else {
            result = ACIHandlerAdapter.getInstance().getAppMyJSAPIHandler().callSync(apiName, data);
        }
        if (isAPILogEnabled) {
            B2HLogUtils.logAPICallSuccess(instanceId, apiId, B2HAPILog.APILogType.MY, apiName, B2HAPILog.CallType.CALL_SYNC, B2HLogUtils.safeToString(result), false);
        }
        // Monitoring runs only when an app is registered for this instance id; otherwise the
        // result is returned without being reported.
        ACMicroAppInterface app = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (app != null) {
            B2HMonitorManager.getInstance().logJsApiError(app.getAppEngineId(), B2HAPILog.APILogType.MY, apiName, data, result);
        }
        return result;
    }

    /**
     * Asynchronous jsapi call.
     *
     * @param apiName jsapi name
     * @param data    call parameters, extended with page options and the instance id
     */
    @JsMethod
    public void call(String apiName, JSONObject data, JSCallback callback) {
        boolean isAPILogEnabled = B2HLogUtils.isAPILogEnabled();
        String apiId = "" + System.identityHashCode(data);
        String originParamsString = "";
        if (isAPILogEnabled) {
            originParamsString = B2HLogUtils.safeToString(data);
            B2HLogUtils.logAPICallStart(instanceId, apiId, B2HAPILog.APILogType.MY, apiName, B2HAPILog.CallType.CALL, originParamsString);
        }
        // A missing callback is only logged, so the call still runs and its result is logged and
        // monitored, then dropped.
        if (callback == null) {
            CSLogger.error(LOG_TAG, "callback is null, please check call parameters in js");
        }
        if (data == null) {
            CSLogger.warn(LOG_TAG, "call params is null, please check!");
            data = new JSONObject();
        }
        if (pageInstance != null) {
            Map<String, String> jsOption = pageInstance.getFalconPageOption();
            if (jsOption != null) {
                for (Map.Entry<String, String> entry : jsOption.entrySet()) {
                    data.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        if (!TextUtils.isEmpty(instanceId)) {
            data.put("instanceId", instanceId);
        } else {
            CSLogger.error("jsapi", "call instanceId is null");
        }
        if (option != null) {
            for (Map.Entry<String, String> entry : option.entrySet()) {
                data.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        // An effectively final alias is needed because data may have been reassigned above, and
        // both the anonymous callback and the lambda below capture it.
        JSONObject finalParams = data;
        // The wrapper logs and monitors each final result before passing it to the JS callback, if
        // there is one.
        ACIJSCallback wrapCallback = new ACIJSCallback() {
            @Override
            public void invoke(Object result) {
                if (isAPILogEnabled) {
                    B2HLogUtils.logAPICallSuccess(instanceId, apiId, B2HAPILog.APILogType.MY, apiName, B2HAPILog.CallType.CALL, B2HLogUtils.safeToString(result), false);
                }
                ACMicroAppInterface app = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
                if (app != null) {
                    B2HMonitorManager.getInstance().logJsApiError(app.getAppEngineId(), B2HAPILog.APILogType.MY, apiName, finalParams, result);
                }
                if (callback != null) {
                    callback.invoke(result);
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o, boolean b) {
                if (isAPILogEnabled) {
                    B2HLogUtils.logAPICallSuccess(instanceId, apiId, B2HAPILog.APILogType.MY, apiName, B2HAPILog.CallType.CALL, B2HLogUtils.safeToString(o), b);
                }
                if (callback != null) {
                    callback.invokeAndKeepAlive(o, b);
                }
            }

            @Override
            public String getCallbackId() {
                if (callback != null) {
                    return callback.getCallbackId();
                }
                return null;
            }
        };

        CSLogger.info(LOG_TAG, "call jsapiName:" + apiName + " params:" + data.toJSONString());
        // Handled locally and returns without ever invoking the callback.
        if (TextUtils.equals(apiName, "startPullDownRefresh")) {
            startPullDownRefreshImp();
            return;
        }
        // Handled locally; stopPullDownRefreshImp answers the wrapped callback itself.
        if (TextUtils.equals(apiName, "stopPullDownRefresh")) {
            stopPullDownRefreshImp(data, wrapCallback);
            return;
        }
        // Only when the forced-config switch is on. A JSONObject result is delivered through the
        // wrapper at once. Any other result falls through, so the same API is then dispatched
        // again by the normal path below.
        if (ConfigUtilsCache.INSTANCE.getForceJSAPIConfigService() && TextUtils.equals(apiName, "configService.getConfig")) {
            CSLogger.info(LOG_TAG, "force sync get configService.getConfig");
            Object result = null;
            if (myJSAPIHandler != null) {
                result = this.myJSAPIHandler.callSync(apiName, data);
            } else {
                result = ACIHandlerAdapter.getInstance().getAppMyJSAPIHandler().callSync(apiName, data);
            }
            if (result instanceof JSONObject) {
                JSONObject sysConfig = (JSONObject) result;
                CSLogger.info(LOG_TAG, "force sync get configService.getConfig result:" + sysConfig.toJSONString());
                wrapCallback.invoke(sysConfig);
                return;
            }
        }

        // With the switch on, the dispatch runs later on the urgent executor, so call returns
        // before the handler sees the request.
        if (ConfigUtilsCache.INSTANCE.getForceAsyncJsApi()) {
            Runnable npamRunnable = () -> {
                postJSAPI(apiName, finalParams, wrapCallback);
            };
            ExecutorUtils.postUrgent(npamRunnable);
        } else {
            postJSAPI(apiName, data, wrapCallback);
        }
    }


    /**
     * Asynchronous counterpart of the dispatch in callSync, with the same choice between the local
     * and the adapter handler.
     */
    private void postJSAPI(String apiName, JSONObject data, ACIJSCallback callback) {
        CSLogger.info(LOG_TAG, "jsapi my call start " + apiName);
        if (this.myJSAPIHandler != null) {
            this.myJSAPIHandler.call(apiName, data, callback);
        } else {
            ACIHandlerAdapter.getInstance().getAppMyJSAPIHandler().call(apiName, data, callback);
        }
    }

    private void startPullDownRefreshImp() {
        try {
            // Any exception is logged and swallowed, including a null pageInstance or a render
            // instance that is not a CNKAppRenderInstance.
            CNKAppRenderInstance renderInstance = (CNKAppRenderInstance) CNKPageInstanceManager.instanceManager().findRenderInstance(pageInstance.getInstanceId());
            if (renderInstance != null) {
                renderInstance.startPullDownRefreshWithCallback(null);
            }
        } catch (Exception ex) {
            CSLogger.error("jsapi","startPullDownRefreshImp error: "+ex.toString());
        }
    }

    private void stopPullDownRefreshImp(JSONObject data, ACIJSCallback callback) {

        // Resolves the target page from the merged parameters.
        CNKIItem item = AlipayHandlerUtil.getPageInstance(data);
        // With no page, the callback gets {"success":false,"error":"not support jsapi"} and
        // nothing is stopped.
        if (item == null && callback != null) {
            CSLogger.info(LOG_TAG,"stopPullDownRefreshImp item is null");
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", "not support jsapi");
            callback.invoke(result);
            return;
        }
        // A failed stop has already answered the callback; success is reported as soon as the
        // stop request is issued.
        if (!GAJSAction.stopPullDownRefresh(item, data, callback)) {
            return;
        }
        // For example, a stop request on a found page that GAJSAction accepts answers
        // {"success":true}.
        JSONObject result = new JSONObject();
        result.put("success", true);

        if (callback != null) {
            callback.invoke(result);
        }
    }


}
