/*
 * Forwards JavaScript calls from the Cube runtime to a Tecla ability adapter, for the app
 * registered under this module's instanceId. Both exposed methods go through callInternal, and a
 * null callback selects synchronous mode. In that mode the calling thread waits on a latch, for up
 * to 5 seconds, for the adapter's asynchronous result, then returns a success or error object. In
 * async mode the adapter's result goes straight to the JS callback. Only "deleteAbility" and
 * "callAbilityApi" do any work, and API logging runs only while B2HLogUtils reports it enabled.
 */
package com.alipay.android.phone.xriver.bundlex.jsapi;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.log.B2HAPILog;
import com.alipay.android.phone.xriver.bundlex.log.B2HLogUtils;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.multiplatform.common.tecla_interface.tsbridge.CalleeAdapter;
import com.alipay.multiplatform.common.tecla_interface.tsbridge.CalleeAdapterResult;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.platform.api.JsMethod;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HTeclaJSAPI extends CKModule {
    private static final String LOG_TAG = "B2HTeclaJSAPI";

    /**
     * Passes a null callback, which is what makes callInternal block. It returns the success or
     * error wrapper, or null when the app is missing, the name is unsupported, or the name is
     * "deleteAbility".
     */
    @JsMethod
    public Object callSync(String jsapiName, JSONObject params) {
        return callInternal(jsapiName, params, null);
    }
    @JsMethod
    public void call(String jsapiName, JSONObject params, JSCallback callback){
        callInternal(jsapiName,params,callback);
    }

    /**
     * Looks up the app, dispatches on jsapiName and starts the adapter call. It then either waits
     * for the result (sync) or returns null at once and lets the adapter callback answer (async).
     */
    private Object callInternal(String jsapiName, JSONObject params,JSCallback callback){
        boolean isSync;
        if (callback == null) {
            isSync = true;
        } else {
            isSync = false;
        }

        boolean isApiRecordEnable = B2HLogUtils.isAPILogEnabled();
        // The identity hash of this params object serves as the group id that links this call's
        // start, success and error log entries.
        String logGroupId = String.valueOf(System.identityHashCode(params));
        B2HAPILog.CallType callType = isSync ? B2HAPILog.CallType.CALL_SYNC: B2HAPILog.CallType.CALL;
        if (isApiRecordEnable) {
            String argsJSON = B2HLogUtils.safeToString(params);
            B2HLogUtils.logAPICallStart(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, callType, argsJSON);
        }

        // instanceId is a field of the CKModule base and identifies the JS instance this module
        // serves.
        ACMicroAppInterface app = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (app == null) {
            CSLogger.error(LOG_TAG, "call tecla app is null");
            if (isApiRecordEnable) {
                B2HLogUtils.logAPICallError(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, callType, "", "App instance not found");
            }
            return null;
        }

        String abilityName = JSONUtils.getString(params, "abilityName");
        String apiName = JSONUtils.getString(params, "apiName");
        String abilityId = JSONUtils.getString(params, "abilityId");
        // The missing-key default of an empty object keeps abilityParam non-null, so the
        // toJSONString call below is always valid.
        JSONObject abilityParam = JSONUtils.getJSONObject(params, "param", new JSONObject());

        CSLogger.info(LOG_TAG,"call tecla jsapi:" + jsapiName + " isSync:" + isSync + " abilityName:" + abilityName + " apiName:" + apiName + " abilityId:" + abilityId + " params:" + abilityParam.toJSONString());

        // Destruction needs only abilityId and the engine id. It returns null without a success
        // log entry and without waiting.
        if (TextUtils.equals(jsapiName, "deleteAbility")) { // 销毁销毁
            CalleeAdapter.bundle2hAppAdapter().destroyAbility(abilityId, app.getAppEngineId());
            return null;
        }

        if (!TextUtils.equals(jsapiName, "callAbilityApi")) {
            CSLogger.error(LOG_TAG, "call tecla jsapi is not support:" + jsapiName);
            if (isApiRecordEnable) {
                B2HLogUtils.logAPICallError(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, callType, "", "Unsupported JSAPI");
            }
            return null;
        }

        // app was already checked for null above, so this always yields app.getId().
        String appId = app != null ? app.getId() : "";
        // A one-element array lets the anonymous callback hand its result back, since captured
        // locals must stay effectively final. The latch starts at 1, so one countDown releases the
        // waiting thread.
        JSONObject[] syncResult = new JSONObject[]{null};
        CountDownLatch countDownLatch = new CountDownLatch(1);

        CalleeAdapter.bundle2hAppAdapter().asyncExecuteTeclaApi(abilityName, apiName, appId,"", abilityId, app.getAppEngineId(), abilityParam, new CalleeAdapter.CalleeAdapterAsyncCallback() {
            public void onResult(CalleeAdapterResult result) {
                // A null result releases a sync caller with no data and gives an async caller an error.
                if (result == null) {
                    CSLogger.error(LOG_TAG, "call tecla result is null");
                    if (isApiRecordEnable) {
                        B2HLogUtils.logAPICallError(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, callType, "", "Null result from adapter");
                    }
                    if (isSync) {
                        countDownLatch.countDown();
                    } else {
                        JSONObject error = new JSONObject();
                        error.put("success", false);
                        error.put("error", jsapiName + "invoke failed");
                        callback.invoke(error);
                    }
                    return;
                }

                // The envelope copies the adapter's sync flag, status value, multi-callback flag
                // and callback name (empty string when none), with the execution result under
                // teclaApiCallbackData.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("teclaApiSync", result.isSync());
                jsonObject.put("teclaApiStatus", result.getStatus().getValue());
                jsonObject.put("teclaApiIsMultiCallback", result.isMultiCallback());
                jsonObject.put("teclaApiCallbackName", TextUtils.isEmpty(result.getCallbackName()) ? "" : result.getCallbackName());
                jsonObject.put("teclaApiCallbackData", result.getExecuteResult());
                CSLogger.info(LOG_TAG,"call tecla jsapi return. ability name:"+abilityName + " api name:"+apiName + " ability id:"+abilityId+" result:" + jsonObject.toJSONString());

                // Sync mode only stores the envelope and releases the latch. Success logging and
                // monitoring then run on the waiting thread after await returns.
                if(isSync){
                    syncResult[0] = jsonObject;
                    countDownLatch.countDown();
                }else{
                    if (isApiRecordEnable) {
                        String successDataStr = B2HLogUtils.safeToString(jsonObject);
                        B2HLogUtils.logAPICallSuccess(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, B2HAPILog.CallType.CALL, successDataStr, result.isMultiCallback());
                    }
                    // Every non-null async result is handed to the monitor along with the original
                    // params.
                    B2HMonitorManager.getInstance().logJsApiError(app.getAppEngineId(),  B2HAPILog.APILogType.TE, jsapiName, params, jsonObject);
                    // The callback stays alive when the result is asynchronous and either
                    // multi-callback or has no callback name. For example, isSync=false with
                    // isMultiCallback=true keeps it, while isSync=true, or a single-callback
                    // result that has a name, invokes it once.
                    if(!result.isSync() &&(result.isMultiCallback() || TextUtils.isEmpty(result.getCallbackName()))){
                        callback.invokeAndKeepAlive(jsonObject, true);
                    }else{
                        callback.invoke(jsonObject);
                    }
                }
            }
        });

        if (isSync) {
            // Wait for the adapter callback, at most 5 seconds
            try {
                // await returns false after 5000 ms without a countDown. A null adapter result
                // also releases the latch but leaves syncResult[0] null, so it takes the error
                // path too.
                boolean completed = countDownLatch.await(5000, TimeUnit.MILLISECONDS);
                if (!completed || syncResult[0] == null) {
                    // A timeout is logged here. The null-result case was already logged inside the
                    // callback, so it is not logged twice.
                    if (!completed && isApiRecordEnable) {
                        B2HLogUtils.logAPICallError(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, B2HAPILog.CallType.CALL_SYNC, "", "Timeout or interrupted");
                    }
                    JSONObject error = new JSONObject();
                    error.put("success", false);
                    error.put("error", jsapiName + "invoke failed");
                    return error;
                }
            } catch (InterruptedException e) {
                CSLogger.error("tecla sync jsapi exception: " + e.getMessage());
                if (isApiRecordEnable) {
                    B2HLogUtils.logAPICallError(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, B2HAPILog.CallType.CALL_SYNC, "", "Timeout or interrupted");
                }
                JSONObject error = new JSONObject();
                error.put("success", false);
                error.put("error", jsapiName + "invoke failed");
                return error;
            }

            // This is reached only after the adapter delivered a non-null result in time.
            JSONObject result = new JSONObject();
            // For example, an adapter envelope E comes back to JS as {"success":true,"data":E}.
            result.put("success", true);
            result.put("data", syncResult[0]);

            if (isApiRecordEnable) {
                String successDataStr = B2HLogUtils.safeToString(result);
                B2HLogUtils.logAPICallSuccess(instanceId, logGroupId, B2HAPILog.APILogType.TE, jsapiName, B2HAPILog.CallType.CALL_SYNC, successDataStr, false);
            }
            B2HMonitorManager.getInstance().logJsApiError(app.getAppEngineId(),  B2HAPILog.APILogType.TE, jsapiName, params, result);

            return result;
        }
        // In async mode the caller gets null at once, and the adapter's callback delivers the real
        // result later.
        return null;
    }

}
