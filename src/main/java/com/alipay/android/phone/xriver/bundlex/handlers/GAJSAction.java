/*
 * Bridges JavaScript requests from card pages to native navigation, title-bar, shared-data,
 * tracking and broadcast operations. Handlers that take a CNKIItem first recover the GAPage stored
 * under the item's "page" value. From that page they reach either its activity, which gets
 * title-bar and menu commands forwarded by name to call, or the GACardApp registered under the
 * page's app id, which handles popping and start or shared parameters. Handlers keyed by an
 * "instanceId" field instead look up an ACMicroApp in ACAppCache. Failure replies built here are
 * JSON objects with "success" set to false.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventJS;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventNavigateTo;
import com.alipay.android.phone.xriver.bundlex.utils.B2HEventChannelUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.manager.GAAppManager;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GACardApp;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAContext;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class GAJSAction {

    /**
     * Sent as the "error" text by the menu, title-bar and pull-down-refresh handlers when the page
     * or its activity is missing.
     */
    private static final String ERR_PAGE_EMPTY = "page not ready, please call after page onShow called";

    /**
     * Item key under which cdpPageViewChange keeps the last params JSON, so the next call can
     * report it as the old value.
     */
    public final static String PAGE_INFO_CDP_PARAMS = "cdpPassthroughParams";

    /**
     * Returns the item's "page" value only when it is a GAPage; a null item, a missing value or
     * any other type gives null, and callers treat that as "page not ready".
     */
    private static GAPage getPageInfo(CNKIItem item) {
        if (item == null) {
            return null;
        }
        Object p = item.getItemValue("page");
        if (p instanceof GAPage) {
            return (GAPage) p;
        } else {
            return null;
        }
    }

    /**
     * Walks item to GAPage to activity to ActivityApplication, returning null at the first missing
     * link; the activity is cast to CSGAPageActivity to reach getActivityApplication.
     */
    private static ActivityApplication getApp(CNKIItem item) {
        GAPage pageInfo = getPageInfo(item);
        if (null == pageInfo) {
            CSLogger.warn("getPageInfo failure");
            return null;
        }
        CSGAPageActivity activity = (CSGAPageActivity) pageInfo.getActivity();

        if (activity != null) {
            return activity.getActivityApplication();
        } else {
            return null;
        }
    }

    /**
     * Looks the card app up by id in the shared GAAppManager; callers treat a null result as a
     * failed request.
     */
    private static GACardApp getCardApp(String appId) {
        return GAAppManager.sharedInstance().findApp(appId);
    }

    /**
     * Only the exact String "true" counts: a Boolean true, "TRUE" or " true" all give false, as
     * does a null item.
     */
    private static boolean getForceIgnore(CNKIItem item) {
        if (item == null) {
            return false;
        }
        Object forceIgnore = item.getItemValue("forceIgnore");
        if (forceIgnore instanceof String) {
            String _str = (String) forceIgnore;
            return TextUtils.equals(_str, "true");
        } else {
            return false;
        }
    }

    /**
     * Builds {"success": false, "error": error}; unlike the one-argument overload it writes no log
     * line, and a null callback is skipped silently.
     */
    public static void callbackFail(ACIJSCallback callback, String error) {
        if (callback != null) {
            JSONObject callbackData = new JSONObject();
            callbackData.put("success", false);
            callbackData.put("error", error);
            callback.invoke(callbackData);
        }
    }

    public static void callbackFail(ACIJSCallback callback) {
        doCallback(callback, false);
        CSLogger.error("js callback fail");
    }

    public static void callbackSuccess(ACIJSCallback callback) {
        doCallback(callback, true);
        CSLogger.error("js callback success");
    }

    /**
     * Shared body of callbackSuccess and the one-argument callbackFail; the reply carries only the
     * success flag, and nothing is sent when callback is null.
     */
    public static void doCallback(ACIJSCallback callback, boolean success) {
        if (callback != null) {
            JSONObject callbackData = new JSONObject();
            callbackData.put("success", success);
            callback.invoke(callbackData);
        }
    }

    /**
     * Exposes the forceIgnore flag to callers outside this class; it gives the same result as
     * getForceIgnore.
     */
    public static boolean ignoreOpenUrl(CNKIItem item) {
        if (getForceIgnore(item)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves the app in two steps: instanceId is first tried directly as an ACAppCache key; if
     * that fails it is treated as a page render instance id, and the engine id of that instance's
     * CNKAppRender is used as the cache key instead.
     */
    public static void startPage(JSONObject jsonObject, ACIJSCallback callback) {
        String instanceId = jsonObject.getString("instanceId");
        ACMicroApp acMicroApp = (ACMicroApp) ACAppCache.INSTANCE.getApp(instanceId);
        if (acMicroApp == null) {
            CSLogger.info("antCardsdk_aciHandler", "startPage instance is page: " + instanceId);
            CNKRenderInstance pageInstanceBy = CNKPageInstanceManager.instanceManager().findRenderInstance(instanceId);
            if (pageInstanceBy != null) {
                acMicroApp = (ACMicroApp) ACAppCache.INSTANCE.getApp(((CNKAppRender) pageInstanceBy.getRender()).getEngineId());
            }
        }
        // On success a navigation track event is stamped with the current time before the page
        // starts, then a success reply is sent after acMicroApp.startPage has been called with the
        // same callback.
        if (acMicroApp != null) {
            acMicroApp.addTrackEvent(new TrackEventNavigateTo(System.currentTimeMillis()));
            acMicroApp.startPage(jsonObject, callback);
            GAJSAction.callbackSuccess(callback);
            CSLogger.info("antCardsdk_aciHandler", "startPage success " + acMicroApp.getAppId());
        } else {
            GAJSAction.callbackFail(callback);
            CSLogger.info("antCardsdk_aciHandler", "startPage failure instanceId: " + instanceId);
        }
    }

    /**
     * Returns false only when no application can be reached from the item; otherwise the destroy
     * and the success reply are handed to GAAppUtils.postMainLoop, so true means the work was
     * scheduled, not that it has finished. No failure reply is sent on the false path.
     */
    public static boolean exitApp(CNKIItem item, ACIJSCallback callback) {
        ActivityApplication app = getApp(item);
        if (app == null) {
            CSLogger.error("exitApp app is null, exit fail!");
            return false;
        }

        // Final copy so the anonymous Runnable can capture the application.
        final ActivityApplication application = app;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                application.destroy(new Bundle());
                GAJSAction.callbackSuccess(callback);
            }
        };
        GAAppUtils.postMainLoop(runnable);

        return true;
    }

    /**
     * Index -1 finishes the current page through cardApp.finishPage; any other value is passed
     * unchanged to cardApp.popTo. For example popWindow passes -1, while a JS popTo with {"index":
     * 2} calls popTo(2). Either way the work is posted through GAAppUtils.postMainLoop and true
     * only means it was scheduled.
     */
    private static boolean popIndex(CNKIItem item, int index) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null) {
            return false;
        }

        if (index == -1) {
            GACardApp cardApp = getCardApp(pageInfo.getAppId());
            if (cardApp != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        cardApp.finishPage(pageInfo);
                    }
                };
                GAAppUtils.postMainLoop(runnable);
                return true;
            }
        } else {
            GACardApp cardApp = getCardApp(pageInfo.getAppId());
            if (cardApp != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        cardApp.popTo(index);
                    }
                };
                GAAppUtils.postMainLoop(runnable);
                return true;
            }
        }
        // Reached when the page's app id matches no registered card app.
        return false;
    }

    /**
     * The callback is never invoked here; the boolean result is the only outcome.
     */
    public static boolean popTo(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            return false;
        }
        GAPage pageInfo = getPageInfo(item);
        // Checks the card app up front; popIndex looks it up again by the same id.
        if (pageInfo == null || getCardApp(pageInfo.getAppId()) == null) {
            return false;
        }

        try {
            // getInteger returns an Integer; a missing "index" makes the unboxing throw, which is
            // caught below and reported as false. An index of -1 from JS behaves like popWindow.
            int index = jsonObject.getInteger("index");
            return popIndex(item, index);
        } catch (Throwable e) {
            CSLogger.error(e);
        }
        return false;
    }

    /**
     * Closes the current page via popIndex with -1; the callback is not invoked.
     */
    public static boolean popWindow(CNKIItem item, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            return false;
        }
        return popIndex(item, -1);
    }

    /**
     * Returns false whether or not forceIgnore is set.
     */
    public static boolean pushWindow(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            return false;
        }

        return false;
    }

    /**
     * Returns false in every case; the card-app lookup's result is not used.
     */
    public static boolean getAppInfo(CNKIItem item, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            return false;
        }
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo != null) {
            getCardApp(pageInfo.getAppId());
        }
        return false;
    }

    /**
     * Replies with the start parameters of the current page, keyed by the page's unique id in the
     * card app's GAContext.
     */
    public static boolean getStartupParams(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            callbackFail(callback);
            return false;
        }
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo != null) {
            GACardApp cardApp = getCardApp(pageInfo.getAppId());
            if (cardApp != null) {
                GAContext context = cardApp.getContext();

                try {
                    // "key" is a JSON array encoded as a string, for example
                    // "[\"from\",\"scene\"]", which is parsed and passed to getStartParams; an
                    // empty or missing string passes null instead. A string that is not a valid
                    // array throws, is caught below, and falls through to the failure reply.
                    String keys = jsonObject.getString("key");
                    if (!TextUtils.isEmpty(keys)) {
                        JSONArray keysArray = com.alibaba.fastjson.JSON.parseArray(keys);
                        JSONObject result = context.getStartParams(pageInfo.getUniqueId(), keysArray);
                        if (callback != null) {
                            // The reply is whatever JSON getStartParams returns, with no success
                            // flag added.
                            callback.invoke(result);
                        }
                    } else {
                        JSONObject result = context.getStartParams(pageInfo.getUniqueId(), null);
                        if (callback != null) {
                            callback.invoke(result);
                        }
                    }
                    return true;
                } catch (Throwable e) {
                    CSLogger.error(e);
                }
            }
        }
        // Reached for a missing page, a missing card app or a thrown exception; each case sends
        // {"success": false} and returns false.
        callbackFail(callback);
        return false;
    }

    /**
     * Same lookup path as getStartupParams, but the JSONArray of keys arrives already parsed and
     * is passed to getSharedParams unchanged.
     */
    public static boolean getGlobalData(JSONArray array, CNKIItem item, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            callbackFail(callback);
            return false;
        }
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo != null) {
            GACardApp cardApp = getCardApp(pageInfo.getAppId());
            if (cardApp != null) {
                GAContext context = cardApp.getContext();
                try {
                    JSONObject result = context.getSharedParams(array);
                    if (callback != null) {
                        callback.invoke(result);
                    }
                    return true;
                } catch (Throwable e) {
                    CSLogger.error(e);
                }
            }
        }

        callbackFail(callback);
        return false;
    }

    /**
     * Stores jsonObject as the card app's shared params and replies with a null payload; the
     * method returns false whether or not the store happened, and a missing page or app sends no
     * reply at all.
     */
    public static boolean setGlobalData(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            callbackFail(callback);
            return false;
        }
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo != null) {
            GACardApp cardApp = getCardApp(pageInfo.getAppId());
            if (cardApp != null) {
                GAContext context = cardApp.getContext();
                context.setSharedParams(jsonObject);
                if (callback != null) {
                    callback.invoke(null);
                }
            }
        }

        return false;
    }

    /**
     * Delegates to the page's activity; returns null when the page or its activity is missing.
     */
    public static View findViewForItem(CNKIItem item) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {
            return null;
        }
        return pageInfo.getActivity().findViewForItem(item);
    }

    /**
     * Writes jsonObject into the card app's shared params through setSharedParams, replies with
     * null and returns false, following the same path as setGlobalData.
     */
    public static boolean startApp(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        if (getForceIgnore(item)) {
            callbackFail(callback);
            return false;
        }
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo != null) {
            GACardApp cardApp = getCardApp(pageInfo.getAppId());
            if (cardApp != null) {
                GAContext context = cardApp.getContext();
                context.setSharedParams(jsonObject);
                if (callback != null) {
                    callback.invoke(null);
                }
            }
        }

        return false;
    }

    /**
     * Title-bar and monitor setters forward to activity.call using a fixed command name, and the
     * activity's result becomes the return value; a missing page or activity sends {"success":
     * false} without an error text.
     */
    public static boolean setTitle(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {
            callbackFail(callback);
            return false;
        }
        return pageInfo.getActivity().call("setTitle", jsonObject, callback);
    }

    /**
     * Same as setTitle, except the command name passed to activity.call is androidKey, so one
     * method serves any title parameter the activity understands.
     */
    public static boolean setTitleParam(String androidKey, CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {
            callbackFail(callback);
            return false;
        }
        return pageInfo.getActivity().call(androidKey, jsonObject, callback);
    }

    public static boolean setTitleColor(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {
            callbackFail(callback);
            return false;
        }
        return pageInfo.getActivity().call("setTitleColor", jsonObject, callback);
    }

    public static boolean bindPageMonitorParams(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {
            callbackFail(callback);
            return false;
        }
        return pageInfo.getActivity().call("bindPageMonitorParams", jsonObject, callback);
    }

    public static boolean setSettingPopMenuItem(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {

            // These menu and title-bar calls report the named page-not-ready error, while the
            // setters above send only success=false. All return false once they have answered.
            callbackFail(callback, ERR_PAGE_EMPTY);
            return false;
        }
        return pageInfo.getActivity().call("setSettingPopMenuItem", jsonObject, callback);
    }

    public static boolean setCustomPopMenuItem(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {

            callbackFail(callback, ERR_PAGE_EMPTY);
            return false;
        }
        return pageInfo.getActivity().call("setCustomPopMenuItem", jsonObject, callback);
    }

    public static boolean updateTitleBar(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {

            callbackFail(callback, ERR_PAGE_EMPTY);
            return false;
        }
        return pageInfo.getActivity().call("updateTitleBar", jsonObject, callback);
    }

    /**
     * Same pattern as the menu calls: forwards "stopPullDownRefresh" to the activity, or answers
     * with ERR_PAGE_EMPTY.
     */
    public static boolean stopPullDownRefresh(CNKIItem item, JSONObject jsonObject, ACIJSCallback callback) {
        GAPage pageInfo = getPageInfo(item);
        if (pageInfo == null || pageInfo.getActivity() == null) {
            callbackFail(callback, ERR_PAGE_EMPTY);
            return false;
        }
        return pageInfo.getActivity().call("stopPullDownRefresh", jsonObject, callback);
    }

    /**
     * Looks the app up with getAppByInstanceId, not the two-step search that startPage uses, and
     * records the whole request object as a JS track event.
     */
    public static void jsTracker(JSONObject jsonObject, ACIJSCallback callback) {
        String instanceId = jsonObject.getString("instanceId");
        ACMicroApp acMicroApp = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (acMicroApp == null) {
            CSLogger.error("antCardsdk_aciHandler", "can't find app for instanceId: " + instanceId);
            GAJSAction.callbackFail(callback);
            return;
        }
        acMicroApp.addTrackEvent(new TrackEventJS(jsonObject));
        GAJSAction.callbackSuccess(callback);
    }

    /**
     * Checked first, so when the event channel is disabled no app lookup happens and only a
     * failure reply is sent.
     */
    public static void postEventChannelMessage(JSONObject jsonObject, ACIJSCallback callback) {
        if (!B2HEventChannelUtil.enableB2HEventChannel()) {
            CSLogger.error("antCardsdk_aciHandler", "event channel not enable");
            GAJSAction.callbackFail(callback);
            return;
        }

        String instanceId = jsonObject.getString("instanceId");
        ACMicroApp acMicroApp = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        if (acMicroApp == null) {
            CSLogger.error("antCardsdk_aciHandler", "can't find app for instanceId: " + instanceId);
            GAJSAction.callbackFail(callback);
            return;
        }
        String engineId = acMicroApp.getAppEngineId();
        String eventChannelId = jsonObject.getString("eventChannelId");
        if (eventChannelId != null && !eventChannelId.isEmpty()) {
            // The message body is the entire request serialised, including the instanceId and
            // eventChannelId fields, sent on the named channel together with the app's engine id.
            B2HEventChannelUtil.sendChannelMessage(eventChannelId, engineId, jsonObject.toJSONString());
            GAJSAction.callbackSuccess(callback);
        } else {
            // Reached when eventChannelId is null or empty; the app was found, so the log text
            // names the channel id, not a missing app.
            CSLogger.error("antCardsdk_aciHandler", "can't find app for eventChannelId: " + eventChannelId);
            GAJSAction.callbackFail(callback);
        }
    }

    /**
     * Broadcasts a "CDP_PageViewChange" intent carrying the new params and the previous ones
     * stored on the item. On the first call for an item oldParams is "" and the item then stores
     * this call's JSON; a second call sends that JSON as oldParams.
     */
    public static void cdpPageViewChange(JSONObject jsonObject, ACIJSCallback callback) {
        CNKIItem item = AlipayHandlerUtil.getPageInstance(jsonObject);
        if (item == null) {
            CSLogger.error("antCardsdk_aciHandler", "cdpPageViewChange item is null");
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", "cdpPageViewChange not find page instance");
            // This failure reply is built inline with an error text; the callback is invoked
            // without a null check.
            callback.invoke(result);
            return;
        }
        Intent intent = new Intent("CDP_PageViewChange");
        // Anything other than a String under the key, including null, is sent as "".
        Object oldParams = item.getItemValue(PAGE_INFO_CDP_PARAMS);
        intent.putExtra("oldParams", oldParams instanceof String ? (String) oldParams : "");
        String params = jsonObject.toJSONString();
        // Stored before the broadcast is sent, so the stored value has already moved on to the new
        // params.
        item.setItemInfo(PAGE_INFO_CDP_PARAMS, params);
        intent.putExtra("params", params);
        GAPage pageInfo = getPageInfo(item);
        // appId and pageId are only added when the item holds a GAPage; pageId falls back to ""
        // when the page has no page info.
        if (pageInfo != null) {
            intent.putExtra("appId", pageInfo.getAppId());
            intent.putExtra("pageId", pageInfo.getPageInfo() != null ? pageInfo.getPageInfo().getPageId() : "");
        }
        CSLogger.info("antCardsdk_aciHandler",
                "cdpPageViewChange intent = " + intent + " params = " + params + " preParams = " + (oldParams instanceof String ? (String) oldParams : ""));
        // Sent through LocalBroadcastManager on the launcher's base context, so only receivers
        // registered with that manager in this process see it.
        LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).sendBroadcast(intent);
        GAJSAction.callbackSuccess(callback);
    }
}
