/*
 * Routes JS API calls from card and mini-app pages to native handlers and returns JSON results,
 * either synchronously or through a callback. Both entry points check the call against the page's
 * render instance first. callSync then handles worklet messages, batch card preloading and config
 * reads, and otherwise blocks on an ExtHub call. call dispatches a few named actions and forwards
 * everything else to ExtHub asynchronously. The two ExtHub helpers share the same app-id and
 * activity resolution and copy instanceId into renderInstanceId before calling. Performance events
 * become task records posted to the B2H task tracker, and calls log their cost under a tag built
 * from the instance id.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.exthub.api.ExtHubApiResponse;
import com.alibaba.exthub.api.ExtHubCallContext;
import com.alibaba.exthub.api.ExtHubCaller;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.taskwatch.HybridTaskHelper;
import com.alibaba.xriver.android.taskwatch.TaskManager;
import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alibaba.xriver.android.utils.AppInfoUtils;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.jsapi.JSAPIUtils;
import com.alipay.android.phone.xriver.bundlex.jsapi.MyAppJSAPIHandler;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.session.B2HScene;
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider;
import com.alipay.android.phone.xriver.bundlex.utils.B2HEventChannelUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.android.phone.xriver.bundlex.worklet.WorkletMsgUtils;
import com.alipay.mobile.antcardsdk.api.preload.CSCardPreloader;
import com.alipay.mobile.antcardsdk.api.preload.PreloadResultCallback;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.impl.SessionContext;
import com.alipay.mobile.antcardsdk.util.CSCardUtil;
import com.alipay.mobile.cardintegration.protocol.ACIAppMyJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.pipeline.TaskControlManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stateless apart from the shared static handler below, so one instance can serve calls from any
 * page; all per-call state lives in locals and in the anonymous callbacks.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class AlipayACIAppMyJSAPIHandler implements ACIAppMyJSAPIHandler {
    private static final String LOG_TAG = "JSAPI:my:handler";

    public static final String JSAPI_CDP_PAGE_VIEW_CHANGE = "cdp-pageViewChange";
    public static final String JSAPI_INNER_TRACKER = "inner_tracker";
    private static final String JSAPI_CHECK_APP = "checkApp";
    private static final String JSAPI_SYNC_ON_APP_PERF_EVENT = "onAppPerfEvent";
    private static final String JSAPI_POST_EVENT_CHANNEL_MESSAGE = "postEventChannelMessage";
    private static final String JSAPI_SYNC_PRELOAD_CARDS = "b2hPreloadCards";

    /**
     * One shared instance serves every caller; it is used only for the configService.getConfig
     * branch of callSync.
     */
    private static final MyAppJSAPIHandler myHandler = new MyAppJSAPIHandler();

    /**
     * Code reported for a preloaded card whose result string does not parse as an integer.
     */
    private static final int PRELOAD_CARDS_FAIL_CODE = 0;

    @Override
    public Object callSync(String jsapiName, JSONObject params) {
        // The start time and the tag are captured up front so every early return can log how long
        // the call took.
        long start = System.currentTimeMillis();
        String callSyncTag = "[PerformanceJSAPI][" + CSCardUtil.getInstanceId(params) + "] app jsapi my callSync:" + jsapiName;
        String paramsStr = null;
        if (params != null) {
            paramsStr = params.toJSONString();
        }
        JSONObject result = new JSONObject();
        // Worklet messages are tested before the permission check, so they skip isJSApiValid and
        // return whatever the worklet handler produces.
        if(WorkletMsgUtils.INSTANCE.canHandler(jsapiName, params)) {
            CSLogger.info(LOG_TAG, "received worklet msg " + jsapiName);
            return WorkletMsgUtils.INSTANCE.findAndInvoke(jsapiName, params);
        }

        // A denied sync call puts success false at the top level, unlike the errorResult shape
        // used by the preload branch below.
        if (!isJSApiValid(jsapiName, params)) {
            result.put("success", false);
            result.put("error", jsapiName + "invoke failed, permission denied");
            CSLogger.info(LOG_TAG, callSyncTag + ", cost:" + (System.currentTimeMillis() - start) + ", params:" + paramsStr);
            return result;
        }

        // Preload failures are returned through errorResult, so the top level still reads success
        // true and the reason sits under data.
        if (TextUtils.equals(JSAPI_SYNC_PRELOAD_CARDS, jsapiName)) {
            if (!SwitchUtils.enableCardPreload()) {
                return errorResult("card preload is not support");
            }

            String instanceId = JSONUtils.getString(params, "instanceId", "");
            if (TextUtils.isEmpty(instanceId)) {
                return errorResult("instanceId is empty");
            }

            ACMicroAppInterface app = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
            if (app == null) {
                return errorResult("app is null");
            }

            // The millisecond timestamp makes the task id; the same id goes back in the immediate
            // reply and in the later finish event, so JS can match the two.
            final String taskId = "preload_" + System.currentTimeMillis();
            // The batch call returns the accepted card list at once and reports each card's
            // outcome later through onFinish; a null return means nothing was started.
            JSONArray preloadCards = CSCardPreloader.getInstance().prePreloadCardBatch(app.getAppEngineId(),
                JSONUtils.getJSONArray(params, "cards", null),
                new PreloadResultCallback() {
                    @Override
                    public void onFinish(List<PreloadResult> results) {
                        CSLogger.info(LOG_TAG, "cards preload finish");
                        if (results == null) {
                            CSLogger.error(LOG_TAG, "preload results is null");
                            return;
                        }
                        JSONArray array = new JSONArray();
                        // Each result becomes a two-element pair [preloadId, code]; for example a
                        // result string of "1" gives [id, 1], while "ok" fails to parse and gives
                        // [id, 0].
                        for (PreloadResult result : results) {
                            JSONArray pair = new JSONArray();
                            pair.add(result.preloadId);
                            try {
                                pair.add(Integer.parseInt(result.result));
                            } catch (Exception e) {
                                CSLogger.error(LOG_TAG, "preload result is not int");
                                pair.add(PRELOAD_CARDS_FAIL_CODE);
                            }
                            array.add(pair);
                        }
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put("type", "finish");
                        paramsObj.put("taskId", taskId);
                        paramsObj.put("cards", array);
                        CSLogger.info(LOG_TAG, "cards preload finish, params:" + paramsObj.toString());
                        // The outcome reaches JS only as this app event; there is no other channel
                        // back for the asynchronous preload result.
                        app.sendAppEvent("$appx_prerender_card", paramsObj);
                    }
                });

            if (preloadCards == null) {
                return errorResult("preload id failed");
            }

            JSONObject data = new JSONObject();
            data.put("cardList", preloadCards);
            data.put("taskId", taskId);
            result.put("data", data);
            result.put("success", true);
            return result;
        }

        // Config reads go to the shared handler and are returned as it builds them, without the
        // success and data wrapper.
        if (TextUtils.equals(jsapiName, "configService.getConfig")) {
            JSONObject jsonObject = myHandler.configServiceGetConfig(params);
            CSLogger.info(LOG_TAG, callSyncTag + ", cost:" + (System.currentTimeMillis() - start) + ", params:" + paramsStr + ", res:" + jsonObject);
            return jsonObject;
        }
        // Any other name falls through to the blocking ExtHub path, which answers "not support
        // jsapi" when ExtHub does not know the name.
        JSONObject jsonObject = arriverJSApiSync(jsapiName, params);
        CSLogger.info(LOG_TAG, callSyncTag + ", cost:" + (System.currentTimeMillis() - start) + ", params:" + paramsStr + ", res:" + jsonObject.toJSONString());
        return jsonObject;
    }

    @Override
    public void call(String jsapiName, JSONObject params, final ACIJSCallback callback) {
        final long start = System.currentTimeMillis();
        // The tag includes the caller's callback id, or "null", so the start and end log lines of
        // one call can be paired.
        final String callTag = "[PerformanceJSAPI][" + CSCardUtil.getInstanceId(params) + "], callbackId:" + (callback == null ? "null" : callback.getCallbackId()) + ", app jsapi my call:" + jsapiName;
        // This runs for every call, including ones rejected by the permission check just below.
        B2HEventChannelUtil.prepareChannelMessage(jsapiName, params);
        String paramsStr = null;
        if (params != null) {
            paramsStr = params.toJSONString();
        }
        // check if valid
        if (!isJSApiValid(jsapiName, params)) {
            JSONObject errorRes = new JSONObject();
            errorRes.put("success", false);
            errorRes.put("error", "permission denied");
            if (callback != null) {
                callback.invoke(errorRes);
            }
            return;
        }
        final String finalParamsStr = paramsStr;
        // The wrapper logs the end time and result of the call and then forwards to the caller's
        // callback. Results that are not JSONObject are logged as "empty". A null caller callback
        // is tolerated, so the call still runs and logs.
        ACIJSCallback wrappedCallback = new ACIJSCallback() {
            @Override
            public void invoke(Object o) {
                String res = "empty";
                if (o instanceof JSONObject) {
                    res = ((JSONObject) o).toJSONString();
                }
                CSLogger.info(LOG_TAG, "end " + callTag + ", cost:" + (System.currentTimeMillis() - start) + ", params:" + finalParamsStr + ", res:" + res);
                if (callback != null) {
                    callback.invoke(o);
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o, boolean b) {
                String res = "empty";
                if (o instanceof JSONObject) {
                    res = ((JSONObject) o).toJSONString();
                }
                CSLogger.info(LOG_TAG, "end " + callTag + ", cost:" + (System.currentTimeMillis() - start) + ", params:" + finalParamsStr + ", res:" + res);
                if (callback != null) {
                    callback.invokeAndKeepAlive(o, b);
                }
            }

            @Override
            public String getCallbackId() {
                return null;
            }
        };
        CSLogger.info(LOG_TAG, "start " + callTag + ", params:" + finalParamsStr);
        // The explicitly named actions are tested first; any other name goes to ExtHub, and only a
        // name ExtHub does not know gets the "not support jsapi" reply.
        if (TextUtils.equals(jsapiName, JSAPI_CDP_PAGE_VIEW_CHANGE)) {
            GAJSAction.cdpPageViewChange(params, wrappedCallback);
        } else if (TextUtils.equals(jsapiName, JSAPI_INNER_TRACKER)) {
            GAJSAction.jsTracker(params, wrappedCallback);
        } else if (TextUtils.equals(JSAPI_SYNC_ON_APP_PERF_EVENT, jsapiName)) {
            // The perf event and checkApp are answered at once on the calling thread through the
            // wrapper.
            wrappedCallback.invoke(handleOnAppPerfEvent(params));
        } else if (TextUtils.equals(JSAPI_POST_EVENT_CHANNEL_MESSAGE, jsapiName)) {
            GAJSAction.postEventChannelMessage(params, wrappedCallback);
        } else if (TextUtils.equals(JSAPI_CHECK_APP, jsapiName)) {
            wrappedCallback.invoke(checkApp(params));
        } else if (!arriverJSApi(jsapiName, params, wrappedCallback)) {
            JSONObject noSupport = new JSONObject();
            noSupport.put("success", false);
            noSupport.put("error", "not support jsapi");
            wrappedCallback.invoke(noSupport);
            CSLogger.error(LOG_TAG, "jsapi call fail:" + jsapiName);
        }
    }

    /**
     * Runs an ExtHub API and blocks the calling thread for up to three seconds waiting for its
     * reply. It returns success true with the reply under data, or success false when the wait
     * times out or is interrupted.
     */
    private JSONObject arriverJSApiSync(String jsapiName, JSONObject params) {
        if (ExtHubCaller.isApiAvaliable(jsapiName)) {
            // The app id comes from js_appId when that key exists; otherwise js_bizCode is used,
            // and "cardsdk" when that is empty. For example, with no js_appId and js_bizCode "x",
            // appId becomes "x".
            String aiFlag = params.getString("js_bizCode");
            String appId = null;
            if (params.containsKey("js_appId")) {
                appId = params.getString("js_appId");
            } else {
                if (TextUtils.isEmpty(aiFlag)) {
                    CSLogger.error(LOG_TAG, "ariverJSApi bizcode is cardsdk");
                    aiFlag = "cardsdk";
                }
            }

            if (TextUtils.isEmpty(appId)) {
                appId = aiFlag;
            }

            Activity activity = null;
            // Only when this per-app config flag is on is the page's own activity looked up from
            // the scene; it is held by weak reference, so get() may return null.
            boolean enableCurrentVC = B2HConfigCacheProvider.getAppIdBlackWhiteConfig("bundle2h_enable_exthub_current_vc", appId, false);
            if (enableCurrentVC) {
                B2HScene currentScene = JSAPIUtils.INSTANCE.getB2HSceneByJSAPIParams(params);
                if (currentScene != null && currentScene.getPageContext() != null && currentScene.getPageContext().getActivity() != null) {
                    activity = currentScene.getPageContext().getActivity().get();
                    CSLogger.info(LOG_TAG, "arriverJSAPI use params activity : " + activity + "on api " + jsapiName);
                }
            }
            // The top activity is the fallback when the flag is off, the scene is missing or the
            // weak reference has been cleared.
            if (activity == null) {
                activity = AlipayHandlerUtil.getTopActivity();
            }
            // A one-element array lets the anonymous response write its result back, since
            // captured locals must be effectively final.
            final JSONObject[] resultList = new JSONObject[1];
            final CountDownLatch latch = new CountDownLatch(1);
            // The ExtHub side reads the render instance under renderInstanceId, so instanceId is
            // copied there before the context is built.
            params.put("renderInstanceId", params.getString("instanceId"));
            ExtHubCallContext context = new ExtHubCallContext(appId, "cardsdk", activity, jsapiName, params, new ExtHubApiResponse() {
                @Override
                public void success(JSONObject result) {
                    resultList[0] = result;
                    latch.countDown();
                }

                @Override
                public void fail(JSONObject result) {
                    resultList[0] = result;
                    latch.countDown();
                }
            });
            context.setBundle2h(true);

            // The ExtHub call is bracketed by start and end on the task control manager, the same
            // way as in the asynchronous path.
            TaskControlManager.getInstance().start();
            ExtHubCaller.call(context);
            TaskControlManager.getInstance().end();

            try {
                // If the reply arrives on a thread that needs this one, or never arrives, the wait
                // gives up after 3000 ms and the call reports failure rather than hanging.
                if (!latch.await(3000L, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutException(jsapiName + " got no answer in time");
                }
            } catch (InterruptedException | TimeoutException e) {
                CSLogger.error(e);
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", jsapiName + "invoke failed");
                return result;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", true);
            // A reply that arrived empty, as null, is replaced by an empty object, so data is
            // always present on success.
            jsonObject.put("data", resultList[0] == null ? new JSONObject() : resultList[0]);
            return jsonObject;
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", false);
            jsonObject.put("error", "not support jsapi");
            return jsonObject;
        }
    }

    /**
     * This is the asynchronous counterpart of arriverJSApiSync, with the same app id and activity
     * resolution. It returns true as soon as the call is dispatched, and the reply arrives later
     * through the callback. It returns false only when ExtHub does not know the name.
     */
    private boolean arriverJSApi(String jsapiName, JSONObject params, final ACIJSCallback callback) {
        if (ExtHubCaller.isApiAvaliable(jsapiName)) {
            String aiFlag = params.getString("js_bizCode");
            String appId = null;
            if (params.containsKey("js_appId")) {
                appId = params.getString("js_appId");
            } else {
                if (TextUtils.isEmpty(aiFlag)) {
                    CSLogger.error(LOG_TAG, "ariverJSApi bizcode is cardsdk");
                    aiFlag = "cardsdk";
                }
            }

            if (TextUtils.isEmpty(appId)) {
                appId = aiFlag;
            }

            Activity activity = null;
            boolean enableCurrentVC = B2HConfigCacheProvider.getAppIdBlackWhiteConfig("bundle2h_enable_exthub_current_vc", appId, false);
            if (enableCurrentVC) {
                B2HScene currentScene = JSAPIUtils.INSTANCE.getB2HSceneByJSAPIParams(params);
                if (currentScene != null && currentScene.getPageContext() != null && currentScene.getPageContext().getActivity() != null) {
                    activity = currentScene.getPageContext().getActivity().get();
                    CSLogger.info(LOG_TAG, "arriverJSAPI use params activity : " + activity + "on api " + jsapiName);
                }
            }
            if (activity == null) {
                activity = AlipayHandlerUtil.getTopActivity();
            }

            String instanceId = params.getString("instanceId");
            params.put("renderInstanceId", instanceId);
            ExtHubCallContext context = new ExtHubCallContext(appId, "cardsdk", activity, jsapiName, params, new ExtHubApiResponse() {
                @Override
                public void success(JSONObject result) {
                    if (callback != null) {
                        callback.invoke(result);
                    }
                }

                @Override
                public void fail(JSONObject result) {
                    if (callback != null) {
                        callback.invoke(result);
                    }
                }
            });
            context.setBundle2h(true);
            // A SessionContext for the instance is attached only when an instance id exists. It is
            // held weakly, so the context does not keep it alive.
            if (!TextUtils.isEmpty(instanceId)) {
                SessionContext sessionContext = new SessionContext(instanceId);
                context.setEventContext(new WeakReference<Object>(sessionContext));
            }

            TaskControlManager.getInstance().start();
            ExtHubCaller.call(context);
            TaskControlManager.getInstance().end();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a request that names a js_identifier with a registered render instance is checked, and
     * that instance decides. When params are null, the identifier is empty or no instance is
     * found, the call is allowed.
     */
    private boolean isJSApiValid(String jsapiName, JSONObject params) {
        if (params == null) {
            CSLogger.error(LOG_TAG, "my model isJSApiValid params == null, jsapiName : " + jsapiName);
            return true;
        }
        String js_identifier = params.getString("js_identifier");
        if (TextUtils.isEmpty(js_identifier)) {
            return true;
        }
        CNKRenderInstance render = CNKPageInstanceManager.instanceManager().findRenderInstance(js_identifier);
        if (render != null) {
            return render.isJSApiValid(jsapiName, null, params);
        }
        return true;

    }

    /**
     * Wraps the message as data {success: false, error} inside an outer object whose success is
     * true, so callers must look inside data to see the failure.
     */
    private JSONObject errorResult(String message) {
        JSONObject dataObj = new JSONObject();
        dataObj.put("success", false);
        dataObj.put("error", message);

        JSONObject resultObj = new JSONObject();
        resultObj.put("data", dataObj);
        resultObj.put("success", true);
        return resultObj;
    }

    /**
     * Turns a "taskUpload" perf event from JS into task records for the app's task id. Each task
     * name in data.tasks becomes one record posted to the B2H tracker. When B2H task tracking is
     * off, it returns plain success without doing anything.
     */
    private JSONObject handleOnAppPerfEvent(JSONObject params) {
        if (!HybridTaskHelper.INSTANCE.getB2hTaskEnable()) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            return result;
        }
        String instanceId = JSONUtils.getString(params, "instanceId", "");
        if (TextUtils.isEmpty(instanceId)) {
            return errorResult("instanceId is empty");
        }
        ACMicroAppInterface interfaceApp = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (interfaceApp == null) {
            return errorResult("app is null");
        }
        // Only ACMicroApp carries the taskRecordId that links these tasks to the app's task
        // record, so other app types are rejected.
        if (!(interfaceApp instanceof ACMicroApp)) {
            return errorResult("app is not ac app");
        }
        ACMicroApp app = (ACMicroApp) interfaceApp;
        String taskId = app.taskRecordId;
        if (taskId == null || TextUtils.isEmpty(taskId)) {
            return errorResult("taskId not found");
        }
        String state = JSONUtils.getString(params, "state", "");
        if (state == null || TextUtils.isEmpty(state)) {
            return errorResult("state value not found");
        }
        // "taskUpload" is the only accepted state; any other value gets the same error as a
        // missing state.
        if (!TextUtils.equals("taskUpload", state)) {
            return errorResult("state value not found");
        }
        JSONObject dataValue = JSONUtils.getJSONObject(params, "data", null);
        if (dataValue == null) {
            return errorResult("data value not found");
        }
        JSONArray tasks = JSONUtils.getJSONArray(dataValue, "tasks", null);
        if (tasks == null || tasks.isEmpty()) {
            return errorResult("tasks value not found");
        }

        // The view sequence defaults to "0" and is replaced only when the page instance holds a
        // GAPage whose activity is a CSGAPageActivity with a non-empty sequence.
        String viewSeq = "0";
        CNKIItem item = AlipayHandlerUtil.getPageInstance(params);
        if (item != null) {
            Object pageObj = item.getItemValue("page");
            if (pageObj instanceof GAPage) {
                GAPage currentPage = (GAPage) pageObj;
                Activity activity = null;
                if (currentPage != null && currentPage.getActivity() != null) {
                    activity = currentPage.getActivity().getActivity();
                }
                if (activity instanceof CSGAPageActivity) {
                    CSGAPageActivity pageActivity = (CSGAPageActivity) activity;
                    viewSeq = pageActivity.getViewSeqStr();
                    if (viewSeq == null || TextUtils.isEmpty(viewSeq)) {
                        viewSeq = "0";
                    }
                }
            }
        }

        String firstPageOpen;
        // A sequence of "0" or an empty one marks the first page opened; for example viewSeq "0"
        // gives firstOpenPage "1", and "3" gives "0".
        if (viewSeq == null || TextUtils.isEmpty(viewSeq) || TextUtils.equals(viewSeq, "0")) {
            firstPageOpen = "1";
        } else {
            firstPageOpen = "0";
        }

        for (int i = 0; i < tasks.size(); i++) {
            JSONObject taskValue = tasks.getJSONObject(i);
            String taskName = JSONUtils.getString(taskValue, "taskName", null);

            // Entries without a taskName are skipped silently, so a batch with none still returns
            // success.
            if (taskName == null) {
                continue;
            }

            TaskModel task = TaskManager.INSTANCE.obtainB2HTaskModel(taskName, taskId, viewSeq);

            // Attributes are written in order: firstOpenPage, then the task's own values, then the
            // app tracker's attributes. A later key replaces an earlier one with the same name.
            task.getAttrs().put("firstOpenPage", firstPageOpen);

            JSONObject map = JSONUtils.getJSONObject(taskValue, "value", null);
            if (map != null) {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    // Null values are left out, so a key sent with null does not erase an
                    // attribute set earlier.
                    String value = map.getString(key);
                    if (value != null) {
                        task.getAttrs().put(key, value);
                    }
                }
            }

            if (app != null && app.getAppTracker() != null) {
                Map<String, String> tracker = app.getAppTracker().getTaskAttrs();
                task.getAttrs().putAll(tracker);
            }

            //获取trigger和endtime
            long trigger = JSONUtils.getLong(taskValue, "trigger", -1);
            // Both timestamps default to -1 and are applied only when positive, so a missing, zero
            // or negative trigger or end leaves the model's own time in place.
            if (trigger > 0) {
                task.setMTriggerTime(trigger);
            }
            long endtime = JSONUtils.getLong(taskValue, "end", -1);
            if (endtime > 0) {
                task.setMEndTime(endtime);
            }


            TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(task);
        }
        JSONObject result = new JSONObject();
        result.put("success", true);
        return result;
    }

    /**
     * A missing appId is passed on as an empty string, and the result is returned as AppInfoUtils
     * builds it.
     */
    private JSONObject checkApp(JSONObject params) {
        String appId = JSONUtils.getString(params, "appId", "");
        return AppInfoUtils.getInstance().checkApp(appId);
    }
}
