/*
 * Routes named JS API calls from AC cards and pages to native services and answers each one with a
 * JSONObject holding success plus either data or error. callSync serves four read-only queries and
 * fills its result in place. call sends about twenty asynchronous APIs to private handlers and
 * passes any other name to ExtHub. Both first run isJSApiValid, which lets a render instance found
 * through js_identifier refuse the API. Asynchronous replies go through the callback helper, and
 * call wraps the caller's callback so each completion logs its cost, params and result; the only
 * state kept between calls is the AcAppJSAPIHandler built in the constructor.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.exthub.api.ExtHubApiResponse;
import com.alibaba.exthub.api.ExtHubCallContext;
import com.alibaba.exthub.api.ExtHubCaller;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.spmtracker.SpmBehavior;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPushActivity;
import com.alipay.android.phone.xriver.bundlex.jsapi.AcAppJSAPIHandler;
import com.alipay.android.phone.xriver.bundlex.jsapi.JSAPIUtils;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.session.B2HScene;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventOpenUrl;
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.antcardsdk.CSConfig;
import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;
import com.alipay.mobile.antcardsdk.impl.SessionContext;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.antcardsdk.util.CSCardUtil;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIAppACJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.kit.notify.CNKCardNotifyCenter;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.performance.CNKPerformance;
import com.alipay.mobile.cube.container.kernel.performance.PerformanceInfo;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstanceCreateParams;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.personalbase.util.ErrorReporter;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * AC invokeJSApi
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class AlipayACIAppACJSAPIHandler implements ACIAppACJSAPIHandler {

    /**
     * Public so other code can refer to these API names; call compares the incoming name against
     * them.
     */
    public static final String JSAPI_SPM_LOG = "spmLog";
    public static final String JSAPI_EXIT_APP = "exitApp";

    private static final String LOG_TAG = "JSAPI:ac:handler";
    /**
     * Handles isolationSPMEvent and backToViewId, and also exit when backToViewId is set; one
     * instance per handler is reused for every call.
     */
    private AcAppJSAPIHandler acAppJSAPIHandler;

    public AlipayACIAppACJSAPIHandler() {
        // The delegate is created once here, so every call routed to it goes through the same
        // AcAppJSAPIHandler.
        acAppJSAPIHandler = new AcAppJSAPIHandler();
    }

    @Override
    public Object callSync(String name, JSONObject params) {
        // Start time for the cost written in the single log line after dispatch; callSync returns
        // only after the work is done, so the cost covers the whole call.
        long startTime = System.currentTimeMillis();
        String traceName = "[PerformanceJSAPI][" + CSCardUtil.getInstanceId(params) + "] app jsapi ac callSync:" + name;
        // Serialized before dispatch so the log shows the params as they arrived; a null params
        // object is logged as null.
        String paramsStr = params == null ? null : params.toJSONString();
        // Each branch below fills this object in place, normally with success plus either data or
        // error.
        JSONObject result = new JSONObject();

        // A refusal returns at once with success false. Null params, an empty js_identifier or an
        // unknown render instance all pass this check, so most calls get through.
        if (!isJSApiValid(name, params)) {
            result.put("success", false);
            result.put("error", name + "invoke failed, permission denied");
            return result;
        }

        // getConfig returns the CSConfig value for params.key as data. If params is null this
        // branch adds nothing, so the caller receives an empty JSONObject with no success field.
        if (TextUtils.equals(name, "getConfig")) {
            if (params != null) {
                String key = params.getString("key");
                if (key != null) {
                    String value = CSConfig.getConfigValue(key);
                    if (value != null) {
                        result.put("success", true);
                        result.put("data", value);
                    } else {
                        result.put("success", false);
                        result.put("error", name + "invoke failed, result is null");
                    }
                } else {
                    CSLogger.error(LOG_TAG, name + "params key is null ");
                    result.put("success", false);
                    result.put("error", name + "invoke failed, key is null");
                }
            }
        } else if (TextUtils.equals(name, "getCurrentTheme")) {
            getCurrentTheme(params, result, name);
        } else if (TextUtils.equals(name, "getStartupParams")) {
            getStartupParams(params, result, name);
        } else if (TextUtils.equals(name, "getExternalThrough")) {
            getExternalThrough(params, result, name);
        } else {
            CSLogger.error(LOG_TAG, name + " ac callSync fail ");
            result.put("success", false);
            result.put("error", name + "invoke failed, ac jsApi not found");
        }

        long endTime = System.currentTimeMillis();
        // Logs the cost in milliseconds, the params as received and the final result together on
        // one line.
        CSLogger.info(LOG_TAG, traceName + ", cost:" + (endTime - startTime) + ", params:" + paramsStr + ", res:" + result.toJSONString());
        return result;
    }

    @Override
    public void call(String name, JSONObject params, ACIJSCallback jsCallback) {
        long startTime = System.currentTimeMillis();
        // The callback id goes into the trace name so the start and end log lines of one
        // asynchronous call can be matched; "null" is written when no callback is given.
        String traceName = "[PerformanceJSAPI][" + CSCardUtil.getInstanceId(params) + "], callbackId:" + (jsCallback != null ? jsCallback.getCallbackId() : "null") + ", app jsapi ac call:" + name;
        // Serialized before dispatch because arriverJSApiInner later adds renderInstanceId to this
        // same object, and the log should show what the JS side sent.
        String paramsStr = params == null ? null : params.toJSONString();

        // A refused call is answered before the wrapper exists, so no start or end log line is
        // written for it.
        if (!isJSApiValid(name, params)) {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", "permission denied");
            jsCallback.invoke(result);
            return;
        }

        // Each completion passes through this wrapper, which logs an end line with the cost
        // measured from startTime and then forwards to the original callback when one was given. A
        // callback invoked several times logs once per invocation.
        ACIJSCallback wrapper = new ACIJSCallback() {
            @Override
            public void invoke(Object o) {
                String resultStr = "empty";
                if (o instanceof JSONObject) {
                    resultStr = ((JSONObject) o).toJSONString();
                }
                CSLogger.info(LOG_TAG, "end " + traceName + ", cost:" + (System.currentTimeMillis() - startTime) + ", params:" + paramsStr + ", res:" + resultStr);
                if (jsCallback != null) {
                    jsCallback.invoke(o);
                }
            }

            @Override
            public String getCallbackId() {
                // Handlers that ask the wrapper for its callback id always get null, even when the
                // original callback has one.
                return null;
            }

            @Override
            public void invokeAndKeepAlive(Object o, boolean b) {
                // Keep-alive completions are logged the same way, and the flag b is forwarded
                // unchanged.
                String resultStr = "empty";
                if (o instanceof JSONObject) {
                    resultStr = ((JSONObject) o).toJSONString();
                }
                CSLogger.info(LOG_TAG, "end " + traceName + ", cost:" + (System.currentTimeMillis() - startTime) + ", params:" + paramsStr + ", res:" + resultStr);
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(o, b);
                }
            }
        };

        // Written before any handler runs; the matching end line comes from the wrapper.
        CSLogger.info(LOG_TAG, "start " + traceName + ", params:" + paramsStr);

        // Both of these names go to AcAppJSAPIHandler, which then owns the reply through the
        // wrapper.
        if ("isolationSPMEvent".equals(name)) {
            CSLogger.info(LOG_TAG, "call jsapiName:" + name + " params:" + params.toJSONString());
            acAppJSAPIHandler.isolateEvent(params, wrapper);
        } else if ("backToViewId".equals(name)) {
            acAppJSAPIHandler.popToPageJSAPI(params, wrapper);
        } else if (TextUtils.equals(name, "openURL")) {
            // A TrackEventOpenUrl stamped with the current time is added to the ACMicroApp linked
            // to these params before the URL is opened. openURL itself runs in a Runnable given to
            // CommonUtil.runOnMain, so the reply may arrive after call has returned.
            ACMicroApp acMicroApp = JSAPIUtils.INSTANCE.getAcMicroAppByJSAPIParams(params);
            if (acMicroApp != null) {
                TrackEventOpenUrl trackEvent = new TrackEventOpenUrl(params, System.currentTimeMillis());
                acMicroApp.addTrackEvent(trackEvent);
            }
            CommonUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    openURL(params, wrapper);
                }
            });
        } else if (TextUtils.equals(name, "bizLog")) {
            bizLog(params, wrapper);
        } else if (TextUtils.equals(name, "eventLog")) {
            eventLog(params, wrapper);
        } else if (TextUtils.equals(name, "clickLog")) {
            clickLog(params, wrapper);
        } else if (TextUtils.equals(name, "exposureLog")) {
            exposureLog(params, wrapper);
        } else if (TextUtils.equals(name, "UEPClickLog")) {
            doUEPClickLog(params, wrapper);
        } else if (TextUtils.equals(name, "UEPExposureLog")) {
            doUEPExposureLog(params, wrapper);
        } else if (TextUtils.equals(name, "setSettingPopMenuItem")) {
            setSettingPopMenuItem(params, wrapper);
        } else if (TextUtils.equals(name, "setCustomPopMenuItem")) {
            setCustomPopMenuItem(params, wrapper);
        } else if (TextUtils.equals(name, "exit")) {
            exitPage(params, wrapper);
        } else if (TextUtils.equals(name, "addNotifyListener")) {
            addNotify(params, wrapper);
        } else if (TextUtils.equals(name, "removeNotifyListener")) {
            removeNotify(params, wrapper);
        } else if (TextUtils.equals(name, "postNotification")) {
            postNotify(params, wrapper);
        } else if (TextUtils.equals(name, "navigateTo")) {
            // navigateTo receives the original callback rather than the wrapper, so its completion
            // writes no end log line; addPerformanceEvent below works the same way.
            navigator(params, jsCallback);
        } else if (TextUtils.equals(name, "updateTitleBar")) {
            updateTitleBar(params, wrapper);
        } else if (TextUtils.equals(name, "addPerformanceEvent")) {
            addPerformanceEvent(params, jsCallback);
        } else if (TextUtils.equals(name, JSAPI_EXIT_APP)) {
            exitApp(params, wrapper);
        } else if (TextUtils.equals(name, JSAPI_SPM_LOG)) {
            spmLog(params, wrapper);
        } else {
            // Any name not matched above is offered to ExtHub, which reports "not support jsapi"
            // when it does not know the name either.
            arriverJSApi(name, params, wrapper);
        }
    }

    /**
     * Requires non-empty bizType and spm, while scm may be null. extParams values are turned into
     * strings with toString, and entries whose value is null are left out.
     */
    private void doUEPExposureLog(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            CSLogger.error(LOG_TAG, "UEPExposureLog fail, params is nil!");
            return;
        }
        String spm = params.getString("spm");
        String scm = params.getString("scm");
        String bizType = params.getString("bizType");
        JSONObject extParamJson = params.getJSONObject("extParams");

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(spm)) {
            callback(false, "UEPExposureLog bizType and spm is null", jsCallback);
            CSLogger.error(LOG_TAG, "UEPExposureLog fail, bizType or spm is nil!");
            return;
        }

        Map<String, String> extParams = new HashMap<String, String>();
        if (extParamJson != null) {
            for (String key : extParamJson.keySet()) {
                Object valueObj = extParamJson.get(key);
                if (valueObj != null) {
                    extParams.put(key, valueObj.toString());
                }
            }
        }

        try {
            // The builder is set for a single end-state exposure, mixed combine, a native page
            // type and a manual spm. Any Throwable thrown while building or emitting is reported
            // as a failure that carries its message.
            UEPExposureEvent.Builder builder = new UEPExposureEvent.Builder(System.currentTimeMillis())
                    .exposeOnce().state(UEPExposureEvent.ExposureState.ExposureStateEnd)
                    .combine(UEPBehavior.CombineType.CombineTypeMix)
                    .pageType(UEPPageEvent.PageType.PageTypeNative)
                    .params(extParams)
                    .addManualSpm(true)
                    .spm(spm)
                    .scm(scm)
                    .bizCode(bizType);
            builder.emit();
            // Success is reported through GAJSAction.callbackSuccess rather than this class's
            // callback helper.
            GAJSAction.callbackSuccess(jsCallback);
        } catch (Throwable t) {
            callback(false, "UEPExposureLog exception with stack " + t.getMessage(), jsCallback);
            CSLogger.error(LOG_TAG, "UEPExposureLog fail, uep exception");
        }
    }

    /**
     * Same validation and extParams conversion as doUEPExposureLog; the click builder leaves out
     * the exposure-only settings exposeOnce and state.
     */
    private void doUEPClickLog(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "UEPClickLog param is null", jsCallback);
            CSLogger.error(LOG_TAG, "UEPClickLog fail, params is nil!");
            return;
        }
        String spm = params.getString("spm");
        String scm = params.getString("scm");
        String bizType = params.getString("bizType");
        JSONObject extParamJson = params.getJSONObject("extParams");

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(spm)) {
            callback(false, "UEPClickLog bizType and spm is null", jsCallback);
            CSLogger.error(LOG_TAG, "UEPClickLog fail, bizType or spm is nil!");
            return;
        }

        Map<String, String> extParams = new HashMap<String, String>();
        if (extParamJson != null) {
            for (String key : extParamJson.keySet()) {
                Object valueObj = extParamJson.get(key);
                if (valueObj != null) {
                    extParams.put(key, valueObj.toString());
                }
            }
        }

        try {
            // Any Throwable from building or emitting is caught below and reported with its
            // message.
            UEPClickEvent.Builder builder = (UEPClickEvent.Builder) new UEPClickEvent.Builder(System.currentTimeMillis())
                    .combine(UEPBehavior.CombineType.CombineTypeMix)
                    .pageType(UEPPageEvent.PageType.PageTypeNative)
                    .params(extParams)
                    .addManualSpm(true)
                    .spm(spm)
                    .scm(scm)
                    .bizCode(bizType);
            builder.emit();
            GAJSAction.callbackSuccess(jsCallback);
        } catch (Throwable t) {
            callback(false, "UEPClickLog exception with stack " + t.getMessage(), jsCallback);
            CSLogger.error(LOG_TAG, "UEPClickLog fail, uep exception");
        }
    }

    private void arriverJSApi(String name, JSONObject params, final ACIJSCallback jsCallback) {
        // Once ExtHub accepts the name, the ExtHub response owns the reply; this method answers
        // only when ExtHub does not list the API.
        boolean isExtHubApi = arriverJSApiInner(name, params, jsCallback);
        if (!isExtHubApi) {
            callback(false, "not support jsapi : " + name, jsCallback);
            CSLogger.error(LOG_TAG, "jsapi call fail:" + name);
        }
    }

    /**
     * Records a JS performance point. The name is required, while bizCode and pageId may be null.
     * When a time key is present its value must be exactly 13 digits: "1234567890123" is accepted,
     * but "123456789012" (12 digits) or "12345678901x3" is rejected. Without a time key the time
     * is passed as null.
     */
    private void addPerformanceEvent(JSONObject param, ACIJSCallback jsCallback) {
        try {
            if (param == null) {
                callback(false, "param is null", jsCallback);
                return;
            }
            String name = param.getString("name");
            String bizCode = param.getString("bizCode");
            String pageId = param.getString("pageId");
            if (TextUtils.isEmpty(name)) {
                callback(false, "name is empty", jsCallback);
                return;
            }
            if (param.containsKey("time")) {
                String timeStr = param.getString("time");
                if (TextUtils.isEmpty(timeStr) || !timeStr.matches("^\\d{13}$")) {
                    callback(false, "param time is error", jsCallback);
                    return;
                }
                CNKPerformance.addBizJSLog(new PerformanceInfo(name, bizCode, pageId, null, timeStr));
                callback(true, "", jsCallback);
                return;
            }
            CNKPerformance.addBizJSLog(new PerformanceInfo(name, bizCode, pageId, null, null));
            callback(true, "", jsCallback);
        } catch (Throwable t) {
            // Any Throwable raised while reading params or adding the log is logged and reported
            // as "invoke failure".
            CSLogger.error(t);
            callback(false, "invoke failure", jsCallback);
        }
    }

    /**
     * Public so it can be used outside call; apart from the null check, GAJSAction.startPage
     * receives the callback and owns the reply.
     */
    public void navigator(JSONObject param, ACIJSCallback jsCallback) {
        if (param == null) {
            callback(false, "param is null", jsCallback);
            return;
        }
        GAJSAction.startPage(param, jsCallback);
    }

    /**
     * The page instance is resolved from params. Success is sent here only when
     * GAJSAction.updateTitleBar returns true; when it returns false this method sends nothing, and
     * the callback stays with GAJSAction, which was given it.
     */
    private void updateTitleBar(JSONObject param, ACIJSCallback jsCallback) {
        if (param == null) {
            callback(false, "param is null", jsCallback);
            return;
        }
        CNKIItem instance = getInstance(param);
        if (instance == null) {
            callback(false, "cannot found instance", jsCallback);
            return;
        }
        if (GAJSAction.updateTitleBar(instance, param, jsCallback)) {
            callback(true, "", jsCallback);
        }
    }

    /**
     * Has two paths. A non-empty instanceId selects an ACMicroApp from ACAppCache, which is
     * destroyed on the main loop with an empty Bundle, and success is sent only after destroy
     * runs. Without an instanceId, the page instance from params is handed to GAJSAction.exitApp.
     */
    private void exitApp(JSONObject params, ACIJSCallback jsCallback) {
        String instanceId = "";
        if (params != null) {
            instanceId = (String) params.get("instanceId");
        }

        if (!TextUtils.isEmpty(instanceId)) {
            final ACMicroApp app = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
            if (app != null) {
                GAAppUtils.postMainLoop(new Runnable() {

                    @Override
                    public void run() {
                        app.destroy(new Bundle());
                        GAJSAction.callbackSuccess(jsCallback);
                    }
                });
            } else {
                GAJSAction.callbackFail(jsCallback, "app not found");
            }
        } else {
            final CNKIItem instance = getInstance(params);
            // Fails when no page instance is found or GAJSAction.exitApp returns false.
            if (instance == null || !GAJSAction.exitApp(instance, jsCallback)) {
                GAJSAction.callbackFail(jsCallback);
            }
        }
    }

    /**
     * Returns false only when ExtHub does not list the name; otherwise it dispatches and returns
     * true. The bizCode resolves like this: a non-empty js_appId wins, for example js_appId "A"
     * with js_bizCode "B" gives "A". With no js_appId key and an empty js_bizCode it becomes
     * "cardsdk". A present but empty js_appId with an empty js_bizCode leaves bizCode empty,
     * because the default applies only when the key is absent.
     */
    private boolean arriverJSApiInner(final String name, final JSONObject params, final ACIJSCallback jsCallback) {
        if (!ExtHubCaller.isApiAvaliable(name)) {
            return false;
        }

        String bizCode = params.getString("js_bizCode");
        String appId = null;
        boolean hasAppId = params.containsKey("js_appId");
        if (hasAppId) {
            appId = params.getString("js_appId");
        } else {
            if (TextUtils.isEmpty(bizCode)) {
                bizCode = "cardsdk";
                CSLogger.error(LOG_TAG, "ariverJSApi bizcode is cardsdk");
            }
        }

        if (!TextUtils.isEmpty(appId)) {
            bizCode = appId;
        }
        // A per-bizCode config switch, false by default, decides whether the activity from the
        // call's B2HScene page context is preferred over the top activity.
        boolean canUse = B2HConfigCacheProvider.getAppIdBlackWhiteConfig("bundle2h_enable_exthub_current_vc", bizCode, false);
        Activity activity = null;
        if (canUse) {
            B2HScene b2HSceneByJSAPIParams = JSAPIUtils.INSTANCE.getB2HSceneByJSAPIParams(params);
            if (b2HSceneByJSAPIParams != null && b2HSceneByJSAPIParams.getPageContext() != null && b2HSceneByJSAPIParams.getPageContext().getActivity() != null) {
                // The page context holds the activity behind a reference whose get may return
                // null; in that case the top-activity fallback below applies.
                activity = (Activity) b2HSceneByJSAPIParams.getPageContext().getActivity().get();
                CSLogger.info(LOG_TAG, "arriverJSAPI use params activity : " + activity + "on api " + name);
            }
        }
        // Reached when the switch is off, when the scene has no activity, or when the reference
        // was cleared.
        if (activity == null) {
            activity = AlipayHandlerUtil.getTopActivity();
        }

        // Both outcomes forward ExtHub's result unchanged, so the JS side receives ExtHub's own
        // JSON rather than this class's success/data/error shape.
        ExtHubApiResponse response = new ExtHubApiResponse() {
            @Override
            public void success(JSONObject result) {
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }

            @Override
            public void fail(JSONObject result) {
                if (jsCallback != null) {
                    jsCallback.invoke(result);
                }
            }
        };

        // instanceId is copied into the caller's params as renderInstanceId before ExtHub sees
        // them. When it is non-empty, a SessionContext for it becomes the event context, held
        // through a WeakReference.
        String renderInstanceID = params.getString("instanceId");
        params.put("renderInstanceId", renderInstanceID);
        ExtHubCallContext context = new ExtHubCallContext(bizCode, "cardsdk", activity, name, params, response);
        context.setBundle2h(true);
        if (!TextUtils.isEmpty(renderInstanceID)) {
            SessionContext sessionContext = new SessionContext(renderInstanceID);
            context.setEventContext(new WeakReference<>(sessionContext));
        }
        // The ExtHub dispatch is bracketed by TaskControlManager start and end on the current
        // thread.
        TaskControlManager.getInstance().start();
        ExtHubCaller.call(context);
        TaskControlManager.getInstance().end();
        return true;
    }

    /**
     * Passes the callback, together with name and instanceId, to CNKCardNotifyCenter and sends no
     * reply itself. A missing instanceId fails at once.
     */
    private void addNotify(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            return;
        }
        String instanceId = params.getString("instanceId");
        CSLogger.info(LOG_TAG, "addNotify notifyId: " + instanceId);
        if (!TextUtils.isEmpty(instanceId)) {
            String name = params.getString("name");
            CNKCardNotifyCenter.getInstance().addNotify(name, instanceId, jsCallback);
        } else {
            callback(false, "invoke failed，instanceId == null", jsCallback);
        }
    }

    /**
     * Unlike addNotify, a null callback goes to the notify center and success is reported here as
     * soon as removal is requested.
     */
    private void removeNotify(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            return;
        }
        String instanceId = params.getString("instanceId");
        CSLogger.info(LOG_TAG, "removeNotify notifyId: " + instanceId);
        if (!TextUtils.isEmpty(instanceId)) {
            String name = params.getString("name");
            CNKCardNotifyCenter.getInstance().removeNotify(name, instanceId, null);
            callback(true, "", jsCallback);
        } else {
            callback(false, "invoke failed，instanceId == null", jsCallback);
        }
    }

    /**
     * Posts data, which may be null, under name for this instanceId. Success is reported once the
     * post is made, not when listeners receive it.
     */
    private void postNotify(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            return;
        }
        String instanceId = params.getString("instanceId");
        CSLogger.info(LOG_TAG, "postNotify notifyId: " + instanceId);
        if (!TextUtils.isEmpty(instanceId)) {
            String name = params.getString("name");
            JSONObject data = params.getJSONObject("data");
            CNKCardNotifyCenter.getInstance().postNotify(name, instanceId, data, null);
            callback(true, "", jsCallback);
        } else {
            callback(false, "invoke failed，instanceId == null", jsCallback);
        }
    }


    /**
     * Answers "dark" or "light". The instance must be a CSCardInstanceImpl whose render instance
     * has create options containing supportDarkMode. That option is parsed with
     * Boolean.parseBoolean, so "TRUE" counts as true and "yes" as false. Whenever it is false the
     * answer is "light", whatever the system theme. Any other path ends in the failure result at
     * the bottom.
     */
    private void getCurrentTheme(JSONObject params, JSONObject result, String name) {
        boolean success = false;
        if (params != null) {
            String instanceId = params.getString("instanceId");
            // The instanceId is looked up in the page instance manager and the result is cast to
            // CSCardInstance; a null lookup fails at once.
            CSCardInstance csCardInstance = (CSCardInstance) CNKPageInstanceManager.instanceManager().findInstance(instanceId);
            if (csCardInstance == null) {
                result.put("success", success);
                result.put("error", name + "invoke failed");
                return;
            }
            if (csCardInstance instanceof CSCardInstanceImpl) {
                CNKRenderInstance cnkRenderInstance = ((CSCardInstanceImpl) csCardInstance).getKernelRenderInstance();
                if (cnkRenderInstance != null) {
                    CNKRenderInstanceCreateParams cnkRenderInstanceCreateParams = cnkRenderInstance.getCreateParams();
                    if (cnkRenderInstanceCreateParams != null && cnkRenderInstanceCreateParams.getOptions() != null && cnkRenderInstanceCreateParams.getOptions().containsKey("supportDarkMode")) {
                        try {
                            boolean supportDarkMode = Boolean.parseBoolean((String) cnkRenderInstanceCreateParams.getOptions().get("supportDarkMode"));
                            // When the cached theme flag is set, dark mode is checked against the
                            // application context using the CSGAPushActivity class name instead of
                            // a live activity.
                            if (ConfigUtilsCache.INSTANCE.getCurrentThemeDarkMode()) {
                                CSLogger.info(LOG_TAG, "getCurrentTheme supportDarkMode: " + supportDarkMode);
                                if (supportDarkMode && AUTokenManager.isDarkMode(LoggerFactory.getLogContext().getApplicationContext(), CSGAPushActivity.class.getName())) {
                                    result.put("success", true);
                                    result.put("data", "dark");
                                } else {
                                    result.put("success", true);
                                    result.put("data", "light");
                                }
                                return;
                            }

                            // Otherwise the top activity decides. When there is none the method
                            // falls through to failure.
                            Activity topActivity = ACIHandlerAdapter.getInstance().getContextHandler().getTopActivity();
                            if (topActivity != null) {
                                result.put("success", true);
                                if (supportDarkMode && AUTokenManager.isDarkMode(topActivity)) {
                                    result.put("data", "dark");
                                } else {
                                    result.put("data", "light");
                                }
                                return;
                            }
                        } catch (Exception e) {
                            CSLogger.error(e);
                        }
                    }
                }
            }
        }
        result.put("success", success);
        result.put("error", name + "invoke failed");
    }

    /**
     * Same pattern as updateTitleBar, but with no null-params check of its own; success is sent
     * here only when GAJSAction returns true.
     */
    private void setSettingPopMenuItem(JSONObject params, ACIJSCallback jsCallback) {
        CNKIItem instance = getInstance(params);
        if (instance == null) {
            callback(false, "cannot found instance", jsCallback);
            return;
        }
        if (GAJSAction.setSettingPopMenuItem(instance, params, jsCallback)) {
            callback(true, "", jsCallback);
        }
    }

    /**
     * Success is sent here only when GAJSAction.setCustomPopMenuItem returns true; on false this
     * method sends nothing.
     */
    private void setCustomPopMenuItem(JSONObject params, ACIJSCallback jsCallback) {
        CNKIItem instance = getInstance(params);
        if (instance == null) {
            callback(false, "cannot found instance", jsCallback);
            return;
        }
        if (GAJSAction.setCustomPopMenuItem(instance, params, jsCallback)) {
            callback(true, "", jsCallback);
        }
    }

    /**
     * A non-empty backToViewId turns exit into a pop to that view. A non-empty target names the
     * page instance to close and fails with its own message when not found. Otherwise the instance
     * comes from params.
     */
    private void exitPage(JSONObject params, ACIJSCallback jsCallback) {
        if (!TextUtils.isEmpty(JSONUtils.getString(params, "backToViewId", ""))) {
            acAppJSAPIHandler.popToPageJSAPI(params, jsCallback);
            return;
        }

        CNKIItem instance = null;
        String target = JSONUtils.getString(params, "target");
        if (!TextUtils.isEmpty(target)) {
            instance = CNKPageInstanceManager.instanceManager().findInstance(target);
            if (instance == null) {
                CSLogger.warn(LOG_TAG, "redirectTo exit page instance item not found");
                callback(false, "invoke failed，instance item not found", jsCallback);
                return;
            }
        } else {
            instance = getInstance(params);
        }
        if (instance == null) {
            callback(false, "cannot found instance", jsCallback);
            return;
        }

        GAPage gaPage = getPageInfo(instance);
        // The page's activity is finished. An exitAnimationType of "none", in any letter case,
        // then calls overridePendingTransition(0, 0) to suppress the exit animation. Success is
        // reported right after finish is called.
        if (gaPage != null && gaPage.getActivity() != null && gaPage.getActivity().getActivity() != null) {
            Activity activity = gaPage.getActivity().getActivity();
            activity.finish();
            String animType = JSONUtils.getString(params, "exitAnimationType", "");
            if ("none".equalsIgnoreCase(animType)) {
                activity.overridePendingTransition(0, 0);
            }
            callback(true, "", jsCallback);
        } else {
            callback(false, "GAPage is null", jsCallback);
        }
    }

    /**
     * Reads the item value stored under "page" and returns null for anything that is not a GAPage.
     */
    private GAPage getPageInfo(CNKIItem instance) {
        if (instance == null) {
            return null;
        }
        Object pageInfo = instance.getItemValue("page");
        if (pageInfo instanceof GAPage) {
            return (GAPage) pageInfo;
        }
        return null;
    }

    /**
     * Sends an SPM exposure and requires non-empty bizType and spm. scm is used both as scm and as
     * the entity id. The top page is attached only when present, unlike clickLog, which fails
     * without one. A null extParams value is kept as a null entry.
     */
    private void exposureLog(JSONObject params, ACIJSCallback jsCallback) {

        if (params == null) {
            callback(false, "param is null", jsCallback);
            CSLogger.error(LOG_TAG, "exposureLog fail, params is nil!");
            return;
        }
        String bizType = params.getString("bizType");
        String spm = params.getString("spm");
        String scm = params.getString("scm");
        JSONObject extParamJson = params.getJSONObject("extParams");

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(spm)) {
            callback(false, "bizType and spm is null", jsCallback);
            CSLogger.error(LOG_TAG, "exposureLog fail, bizType and spm is null");
            return;
        }

        Map<String, String> params1 = new HashMap<String, String>();

        if (null != extParamJson) {
            Set<Map.Entry<String, Object>> entries = extParamJson.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                params1.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }

        SpmBehavior.Builder builder = new SpmBehavior.Builder(spm);
        builder.setBizCode(bizType);

        Object pageObj = SpmTracker.getTopPage();

        if (null != pageObj) {
            builder.setPage(pageObj);
        }
        builder.setScm(scm);
        builder.setEntityId(scm);
        builder.setExtParams(params1);
        builder.exposure();
        callback(true, "", jsCallback);
    }

    /**
     * Requires non-empty bizType and failCode, while subName may be null. extParams are converted
     * before validation, and a null value is kept as null.
     */
    private void bizLog(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            CSLogger.error(LOG_TAG, "bizLog fail, params is nil!");
            return;
        }

        String bizType = params.getString("bizType");
        String subName = params.getString("subName");
        String failCode = params.getString("failCode");
        JSONObject extParamJson = params.getJSONObject("extParams");
        Map<String, String> extParams = new HashMap<String, String>();

        if (null != extParamJson) {
            Set<Map.Entry<String, Object>> entries = extParamJson.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                extParams.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(failCode)) {
            callback(false, "bizType and failCode is null", jsCallback);
            CSLogger.error(LOG_TAG, "bizLog fail, for failCode or bizType:nil!");
            return;
        }

        ErrorReporter.mtBizReport(bizType, subName, failCode, extParams);
        callback(true, "", jsCallback);

    }

    /**
     * Requires bizType and eventId. logLevel is set only when the key is present, read with
     * getIntValue. Ext params use String.valueOf, so a null value is sent as the text "null".
     */
    private void eventLog(JSONObject params, ACIJSCallback jsCallback) {

        if (params == null) {
            callback(false, "param is null", jsCallback);
            CSLogger.error(LOG_TAG, "eventLog fail, params is nil!");
            return;
        }
        String bizType = params.getString("bizType");
        String eventId = params.getString("eventId");

        JSONObject extParamJson = params.getJSONObject("extParams");

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(eventId)) {
            callback(false, "bizType and eventId is null", jsCallback);
            CSLogger.error(LOG_TAG, "eventLog fail, for failCode or eventId:nil!");
            return;
        }

        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID(eventId);
        builder.setBizType(bizType);
        if (params.containsKey("logLevel")) {
            builder.setLoggerLevel(params.getIntValue("logLevel"));
        }
        if (extParamJson != null) {
            Set<Map.Entry<String, Object>> entries2 = extParamJson.entrySet();
            for (Map.Entry<String, Object> entry2 : entries2) {
                builder.addExtParam(entry2.getKey(), String.valueOf(entry2.getValue()));
            }
        }

        builder.build().send();
        callback(true, "", jsCallback);

    }

    /**
     * Same inputs as exposureLog, but the click is sent only when SpmTracker has a top page;
     * otherwise the call fails with "getTopPage is null".
     */
    private void clickLog(JSONObject params, ACIJSCallback jsCallback) {

        if (params == null) {
            callback(false, "param is null", jsCallback);
            CSLogger.error(LOG_TAG, "clickLog fail, params is nil!");
            return;
        }
        String spm = params.getString("spm");
        String scm = params.getString("scm");
        String bizType = params.getString("bizType");
        JSONObject extParamJson = params.getJSONObject("extParams");

        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(spm)) {
            callback(false, "bizType and spm is null", jsCallback);
            CSLogger.error(LOG_TAG, "clickLog fail, bizType or spm is nil!");
            return;
        }

        Map<String, String> extParams = new HashMap<String, String>();

        if (null != extParamJson) {
            Set<Map.Entry<String, Object>> entries2 = extParamJson.entrySet();
            for (Map.Entry<String, Object> entry2 : entries2) {
                extParams.put(entry2.getKey(), entry2.getValue() == null ? null : String.valueOf(entry2.getValue()));
            }
        }

        Object page = SpmTracker.getTopPage();
        if (null != page) {
            SpmBehavior.Builder builder = new SpmBehavior.Builder(spm);
            builder.setBizCode(bizType);
            builder.setPage(page);
            builder.setScm(scm);
            builder.setExtParams(extParams);
            builder.click();
            callback(true, "", jsCallback);
        } else {
            callback(false, "getTopPage is null", jsCallback);
            CSLogger.error(LOG_TAG, "clickLog fail, page is nil!");
        }

    }

    /**
     * Requires eventName, spmId and pageId. onShow runs create then resume. onHide runs pause,
     * with every top-level param as a string extParam, including pageId and spmId, then destroy.
     * Any other event name does nothing but still succeeds, with an empty JSONObject as data.
     */
    private void spmLog(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            CSLogger.error(LOG_TAG, "clickLog fail, params is nil!");
            return;
        }
        String eventName = params.getString("eventName");
        String spmId = params.getString("spmId");
        String pageId = params.getString("pageId");
        String bizCode = params.getString("bizCode");

        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(spmId) || TextUtils.isEmpty(eventName)) {
            callback(false, "pageId or spmId is null", jsCallback);
            CSLogger.error(LOG_TAG, "clickLog fail, pageId or spmId is nil!");
            return;
        }
        if ("onShow".equalsIgnoreCase(eventName)) {
            SpmTracker.onPageCreate(pageId, spmId);
            SpmTracker.onPageResume(pageId, spmId);
        } else if ("onHide".equalsIgnoreCase(eventName)) {
            Map<String, String> extParams = new HashMap<String, String>();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                extParams.put(key, params.getString(key));
            }
            SpmTracker.onPagePause(pageId, spmId, bizCode, extParams);
            SpmTracker.onPageDestroy(pageId);
        }
        callback(true, new JSONObject(), jsCallback);

    }

    /**
     * Does nothing when jsCallback is null. For example, callback(false, "param is null", cb)
     * delivers {"success":false,"error":"param is null"} and logs the error, while callback(true,
     * "", cb) delivers {"success":true,"data":""}.
     */
    private void callback(boolean success, Object result, ACIJSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        JSONObject retValue = new JSONObject();
        retValue.put("success", success);
        if (success) {
            retValue.put("data", result);
        } else {
            retValue.put("error", result);
            CSLogger.error(LOG_TAG, "callback error :" + result);
        }
        jsCallback.invoke(retValue);
    }

    /**
     * Copies only the listed keys whose values are String, Integer, Boolean, Float or Long; other
     * types are logged and skipped. A JSONException while reading keys ends the loop, but the
     * entries already copied are kept and returned.
     */
    private Bundle filterBundle(Bundle bundle, JSONArray keys) {
        Bundle result = new Bundle();
        try {
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.getString(i);
                if (bundle.containsKey(key)) {
                    Object value = bundle.get(key);
                    if (value instanceof String) {
                        result.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        result.putInt(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        result.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Float) {
                        result.putFloat(key, (Float) value);
                    } else if (value instanceof Long) {
                        result.putLong(key, (Long) value);
                    } else {
                        CSLogger.warn(LOG_TAG, "filterBundle value is not supported");
                    }
                }
            }
        } catch (JSONException e) {
            CSLogger.error(LOG_TAG, "filterBundle error:" + e.getMessage());
        }
        return result;
    }

    /**
     * Always returns a Bundle, which is empty when params, instanceId, the app or its scene params
     * are missing. Otherwise it holds only the keys named by
     * SwitchUtils.getPassThroughSceneParams.
     */
    private Bundle filterSceneParams(JSONObject params) {
        Bundle result = new Bundle();
        if (params == null) {
            CSLogger.warn(LOG_TAG, "filterSceneParams params is null");
            return result;
        }
        String instanceId = params.getString("instanceId");
        if (TextUtils.isEmpty(instanceId)) {
            CSLogger.warn(LOG_TAG, "filterSceneParams instanceId is null");
            return result;
        }
        ACMicroApp microApp = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (microApp == null) {
            CSLogger.warn(LOG_TAG, "filterSceneParams microApp is null");
            return result;
        }
        Bundle sceneParams = microApp.getSceneParams();
        if (sceneParams == null) {
            CSLogger.warn(LOG_TAG, "filterSceneParams sceneParams is null");
            return result;
        }
        JSONArray keys = SwitchUtils.getPassThroughSceneParams();
        return filterBundle(sceneParams, keys);
    }

    /**
     * Package-visible and final; call reaches it only inside a main-thread Runnable. When check is
     * true, the page instance must exist and GAJSAction.ignoreOpenUrl must return false. A
     * Throwable raised during the check is only logged, and the URL is still opened.
     */
    final void openURL(JSONObject params, ACIJSCallback jsCallback) {
        if (params == null) {
            callback(false, "param is null", jsCallback);
            return;
        }
        String scheme = params.getString("url");
        if (!TextUtils.isEmpty(scheme)) {
            try {
                boolean needCheck = params.getBooleanValue("check");
                if (needCheck) {
                    CNKIItem instance = getInstance(params);
                    if (instance == null) {
                        CSLogger.info(LOG_TAG, "openURL fail check card instance is null");
                        callback(false, "openURL fail check card instance is destroy", jsCallback);
                        return;
                    }
                    if (GAJSAction.ignoreOpenUrl(instance)) {
                        CSLogger.info(LOG_TAG, "openURL fail check card instance is destroy");
                        callback(false, "openURL fail check card instance is destroy 1", jsCallback);
                        return;
                    }
                }
            } catch (Throwable t) {
                CSLogger.error(t);
            }

            try {
                Uri uri = Uri.parse(scheme);
                if (TextUtils.isEmpty(uri.getHost())) {
                    callback(false, "invalid url", jsCallback);
                    return;
                }
                // http(s) urls are opened by starting an app: the given appId, else 20000067
                if (scheme.startsWith("http")) {
                    Bundle param = new Bundle();
                    param.putString("url", scheme);

                    String appId = params.getString("appId");
                    appId = TextUtils.isEmpty(appId) ? "20000067" : appId;

                    AlipayApplication.getInstance().getMicroApplicationContext()
                            .findTopRunningApp().getMicroApplicationContext()
                            .startApp(null, appId, param, filterSceneParams(params), null);
                    callback(true, "success", jsCallback);
                } else {
                    // Every other scheme goes to SchemeService with the "CubePage" source and the
                    // filtered scene params, plus data when it is non-empty. A return code of 0
                    // means success.
                    SchemeService schemeService = (SchemeService)
                            AlipayApplication.getInstance().getMicroApplicationContext()
                                    .findServiceByInterface(SchemeService.class.getName());
                    Bundle filterSceneParams = filterSceneParams(params);
                    if (params.containsKey("data")) {
                        String data = params.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            filterSceneParams.putString("data", data);
                        }
                    }
                    if (schemeService != null) {
                        int code = schemeService.process(uri, false, "CubePage", filterSceneParams);
                        if (code == 0) {
                            callback(true, "success", jsCallback);
                        } else {
                            callback(false, "schemeService process fail", jsCallback);
                        }
                    } else {
                        callback(false, "schemeService is null", jsCallback);
                    }
                }
            } catch (Exception e) {
                CSLogger.error(e);
                callback(false, e.getMessage(), jsCallback);
            }
        } else {
            if (null != jsCallback)
                callback(false, "openURL fail scheme is null", jsCallback);
        }
    }

    /**
     * Resolves the page item for these params through AlipayHandlerUtil; null means it was not
     * found.
     */
    private CNKIItem getInstance(JSONObject param) {
        return AlipayHandlerUtil.getPageInstance(param);
    }

    /**
     * Resolves the card instance for these params through AlipayHandlerUtil; a null result sends
     * the callers below to an ACAppCache lookup.
     */
    private CSCardInstance getCardInstance(JSONObject param) {
        return AlipayHandlerUtil.getPageCardInstance(param);
    }

    /**
     * 获取启动参数
     */
    private void getStartupParams(JSONObject params, JSONObject result, String name) {
        // When a card instance exists, the app is found by that instance's bizCode; otherwise
        // instanceId is looked up in ACAppCache. The answer is the app's launch params map, and a
        // null map is its own failure.
        if (params != null) {
            CSCardInstance instance = getCardInstance(params);
            ACMicroApp app = null;
            if (instance == null) {
                String nativeParams = params.getString("instanceId");
                app = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(nativeParams);
            } else {
                app = (ACMicroApp) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                        .findAppById(instance.getBizCode());
            }
            if (app != null) {
                Map<String, Object> startupParams = app.getLaunchParams();
                if (startupParams != null) {
                    result.put("success", true);
                    result.put("data", startupParams);
                } else {
                    result.put("success", false);
                    result.put("error", name + "invoke failed, ac jsApi launchParams == null");
                }
                return;
            }
        }
        result.put("success", false);
        result.put("error", name + "invoke failed");
    }

    /**
     * 获取透传字段
     */
    private void getExternalThrough(JSONObject params, JSONObject result, String name) {
        // The lookup order differs from getStartupParams. A non-empty instanceId is checked in
        // ACAppCache first, then the card instance's bizCode, then js_identifier in ACAppCache.
        // The externalThrough scene param must be a non-empty string that parses to a JSON object;
        // otherwise the call fails.
        if (params != null) {
            String originParams = params.getString("instanceId");
            ACMicroApp app = null;
            if (!TextUtils.isEmpty(originParams)) {
                app = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(originParams);
            } else {
                CSCardInstance instance = getCardInstance(params);
                if (instance == null) {
                    app = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(params.getString("js_identifier"));
                } else {
                    app = (ACMicroApp) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                            .findAppById(instance.getBizCode());
                }
            }
            if (app != null) {
                Bundle sceneParams = app.getSceneParams();
                if (sceneParams == null) {
                    result.put("success", false);
                    result.put("error", name + "invoke failed, ac jsApi sceneParams == null");
                    return;
                }
                String externalThrough = sceneParams.getString("externalThrough", null);
                if (!TextUtils.isEmpty(externalThrough)) {
                    JSONObject object = JSONUtils.parseObject(externalThrough);
                    if (object != null) {
                        result.put("success", true);
                        result.put("data", object);
                        return;
                    }
                }
                result.put("success", false);
                result.put("error", name + "invoke failed, ac jsApi externalThrough == null");
                return;
            }
        }
        result.put("success", false);
        result.put("error", name + "invoke failed");
    }

    /**
     * Allows the API by default. Only a render instance found through js_identifier can refuse it,
     * by calling its own isJSApiValid with these params. A null params object, an empty
     * js_identifier or an unknown render instance all return true.
     */
    private boolean isJSApiValid(String name, JSONObject params) {
        if (params == null) {
            CSLogger.error(LOG_TAG, "ac model isJSApiValid params == null, jsapiName : " + name);
            return true;
        }

        String renderInstanceId = params.getString("js_identifier");
        if (TextUtils.isEmpty(renderInstanceId)) {
            return true;
        }
        CNKRenderInstance renderInstance = CNKPageInstanceManager.instanceManager().findRenderInstance(renderInstanceId);
        if (renderInstance != null) {
            return renderInstance.isJSApiValid(name, null, params);
        }
        return true;
    }
}
