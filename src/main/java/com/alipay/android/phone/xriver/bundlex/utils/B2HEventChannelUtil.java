/*
 * Connects mini-app JSAPI calls to native message channels. prepareChannelMessage creates a
 * channel for allowed APIs, registers the app render as its receiver, and injects the channel id,
 * source engine id and navigation config into the call data. Each channel operation (generate id,
 * create, release, release all, register endpoint, send) wraps one MessageChannelUtils call in a
 * B2HEventChannelAction and passes it to safeRun, the shared gate. safeRun checks the config
 * switch from enableB2HEventChannel, needs an application context, calls CRVUtils.loadSo, then
 * requires both MessageChannelUtils feature switches before running the action. Each method first
 * offers the call to the hot-patch redirect.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.CRVUtils;
import com.alibaba.xriver.android.utils.MessageChannelHandler;
import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.jsapi.JSAPIUtils;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.cube.container.kernel.utils.CNKLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Arrays;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil {
    /**
     * Log tag used by every CSLogger call in this class.
     */
    public static final String TAG = "B2HEventChannelUtil";
    // Hot-patch redirect; when set, calls are routed through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Deferred unit of channel work handed to safeRun. Its return value is passed back to the
     * caller of safeRun, and actions with no result return null.
     */
    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public interface B2HEventChannelAction {
        Object run();
    }

    public B2HEventChannelUtil() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Reads the b2h_navigate_alipay_pages config and parses it as JSON. The fallback default holds
     * a schema pattern list and a url pattern list, so parsing the default yields an object.
     * prepareChannelMessage attaches the result as __PATH_PERMISSION_CONFIG__.
     */
    private static JSONObject getNavigateToAlipayPagesConfig() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "6", JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        return JSONObject.parseObject(ConfigUtils.getConfig("b2h_navigate_alipay_pages",
                "{\"schema\":[\"^alipays://platformapi/startapp.*$\"],\"url\":[\"https://.*$\"]}"));
    }

    /**
     * Returns true only when the event-channel switch is on and the API name is exactly
     * navigateToAlipayPage, the one entry in the allow list. The match is case-sensitive, so
     * navigatetoalipaypage is rejected.
     */
    private static boolean shouldInjectChannelParams(String apiName) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(apiName, null, redirect, "13", String.class, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (!enableB2HEventChannel()) {
            return false;
        }
        ArrayList<String> defaultAllowList = new ArrayList<>(Arrays.asList("navigateToAlipayPage"));
        return defaultAllowList.contains(apiName);
    }

    /**
     * Mutates data in place for an outgoing JSAPI call. The channel is created and the render is
     * told to receive on it before the id is written into param. A missing app, engine id or
     * channel id logs an error and returns with data untouched.
     */
    public static void prepareChannelMessage(String apiName, JSONObject data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            if (PatchProxy.proxy(new Object[]{apiName, data, String.class, JSONObject.class, void.class}, null,
                    redirect, "8").isSupported) {
                return;
            }
        }
        if (!enableB2HEventChannel()) {
            return;
        }
        // shouldInjectChannelParams repeats the switch check, so only allow-listed API names
        // continue past this point.
        if (shouldInjectChannelParams(apiName)) {
            ACMicroApp microApp = JSAPIUtils.INSTANCE.getAcMicroAppByJSAPIParams(data);
            if (microApp == null) {
                CSLogger.error(TAG, "no app found");
                return;
            }
            String sourceNodeId = microApp.getAppEngineId();
            if (sourceNodeId == null) {
                CSLogger.error(TAG, "no engine id found");
                return;
            }
            // generateChannelId returns null when safeRun skips the action, for example when
            // either MessageChannelUtils switch is off, so this check also catches disabled native
            // support.
            String channelId = generateChannelId();
            if (channelId == null) {
                CSLogger.error(TAG, "generateChannelId failed");
                return;
            }
            // Creates the channel, then registers the render as its receiver, with the engine id
            // as source. The cast requires getAppRender to return a CNKAppRender; any other render
            // type throws ClassCastException.
            createMessageChannel(channelId);
            ((CNKAppRender) microApp.getAppRender()).prepareMessageReceiver(channelId, sourceNodeId);
            JSONObject param;
            // Reuses an existing param object so its other keys survive. When it is absent, a new
            // one is attached to data before the ids are added, so the writes below land in data
            // either way.
            if (data.containsKey("param")) {
                param = data.getJSONObject("param");
            } else {
                param = new JSONObject();
                data.put("param", (Object) param);
            }
            // Example: with channel id c1 and engine id e1, param gains appxEventChannelId=c1 and
            // source_node_id=e1. getAppxEventChannelId later reads the first key back.
            param.put("appxEventChannelId", (Object) channelId);
            param.put("source_node_id", (Object) sourceNodeId);
            // With the shown allow list only navigateToAlipayPage reaches this point, so these
            // extra keys are added whenever injection happens, unless shouldInjectChannelParams is
            // patched.
            if (apiName.equalsIgnoreCase("navigateToAlipayPage")) {
                JSONObject config = getNavigateToAlipayPagesConfig();
                if (config != null) {
                    data.put("__PATH_PERMISSION_CONFIG__", (Object) config);
                }
                // The flag is stored as the string "true", not as a boolean.
                data.put("__APPX_ENABLE_MESSAGE_CHANNEL__", (Object) "true");
                // Scene params are filtered through the pass-through list from SwitchUtils, and
                // the key is added only when the filtered result is non-null and non-empty. A null
                // Bundle skips this step entirely.
                Bundle bundle = microApp.getSceneParams();
                if (bundle != null) {
                    JSONObject sceneParams = BundleUtils.INSTANCE.filterSceneParams(bundle, SwitchUtils.getPassThroughSceneParams());
                    if (sceneParams != null && !sceneParams.isEmpty()) {
                        data.put("__SCENE_PARAMS__", (Object) sceneParams);
                    }
                }
            }
        }
    }

    /**
     * Turns the action's result into a String via toString. Returns null when safeRun declined to
     * run or the native id was null.
     */
    public static String generateChannelId() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(null, redirect, "4", String.class);
            if (patchResult.isSupported) {
                return (String) patchResult.result;
            }
        }
        Object result = safeRun(new B2HEventChannelUtil$6());
        if (result != null) {
            return result.toString();
        }
        return null;
    }

    /**
     * Creates a native channel with the given id through safeRun. It does nothing, without
     * reporting it, when a switch is off or the context is missing.
     */
    public static void createMessageChannel(final String channelId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(channelId, null, redirect, "2", String.class, void.class).isSupported) {
            return;
        }
        safeRun(new B2HEventChannelUtil$1(channelId));
    }

    /**
     * Releases one channel by id, gated by safeRun in the same way as creation.
     */
    public static void releaseMessageChannel(final String channelId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(channelId, null, redirect, "10", String.class, void.class).isSupported) {
            return;
        }
        safeRun(new B2HEventChannelUtil$2(channelId));
    }

    /**
     * Releases every channel tied to an endpoint id via
     * MessageChannelUtils.releaseAllMessageChannel, gated by safeRun.
     */
    public static void releaseAllChannels(final String endPointId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(endPointId, null, redirect, "9", String.class, void.class).isSupported) {
            return;
        }
        safeRun(new B2HEventChannelUtil$3(endPointId));
    }

    /**
     * Registers messageHandler as endpoint endPointId on channel toChannelId through
     * createChannelEndPoint. It is skipped under the same conditions as the other safeRun actions.
     */
    public static void onProccessReceivedMessage(final String endPointId, final String toChannelId, final MessageChannelHandler messageHandler) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            if (PatchProxy.proxy(new Object[]{endPointId, toChannelId, messageHandler, String.class, String.class,
                    MessageChannelHandler.class, void.class}, null, redirect, "7").isSupported) {
                return;
            }
        }
        safeRun(new B2HEventChannelUtil$4(endPointId, toChannelId, messageHandler));
    }

    /**
     * Builds the envelope {"data": parsed}. Example: the text {"a":1} yields {"data":{"a":1}}, and
     * if parsing returns null, data is an empty object. This method does not check the
     * event-channel switch.
     */
    public static JSONObject wrapperMessage(String message) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(message, null, redirect, "14", String.class, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        JSONObject dataObj = JSONObject.parseObject(message);
        if (dataObj == null) {
            dataObj = new JSONObject();
        }
        JSONObject messageObject = new JSONObject();
        messageObject.put("data", (Object) dataObj);
        return messageObject;
    }

    /**
     * Sends message from endpoint fromEndPointId on channel fromChannelId, passing the text
     * through unchanged.
     */
    public static void sendChannelMessage(final String fromChannelId, final String fromEndPointId, final String message) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            if (PatchProxy.proxy(new Object[]{fromChannelId, fromEndPointId, message, String.class, String.class,
                    String.class, void.class}, null, redirect, "12").isSupported) {
                return;
            }
        }
        safeRun(new B2HEventChannelUtil$5(fromChannelId, fromEndPointId, message));
    }

    /**
     * Shared gate for all channel actions, checked in this order: config switch, application
     * context and non-null action, CRVUtils.loadSo, then both MessageChannelUtils feature
     * switches. It returns the action's result, or null when any check fails, which callers cannot
     * tell apart from a null result.
     */
    private static Object safeRun(B2HEventChannelAction action) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(action, null, redirect, "11", B2HEventChannelAction.class,
                    Object.class);
            if (result.isSupported) {
                return result.result;
            }
        }
        if (!enableB2HEventChannel()) {
            return null;
        }
        Context appContext = LoggerFactory.getLogContext().getApplicationContext();
        if (appContext == null || action == null) {
            CSLogger.error(TAG, "context or action is null");
            return null;
        }
        // loadSo runs on every call that passes the context check, ahead of the
        // MessageChannelUtils switch checks.
        CRVUtils.loadSo(appContext);
        // Both native switches must be on; a disabled one is logged at info level, not as an
        // error.
        if (!MessageChannelUtils.enableNavigateToAlipayPage() || !MessageChannelUtils.enableNewEventChannel()) {
            CSLogger.info(TAG, "no need perform action");
            return null;
        }
        return action.run();
    }

    /**
     * Global on/off switch read from ConfigUtilsCache. safeRun, prepareChannelMessage,
     * getAppxEventChannelId and createChannelParams return early when it is false.
     */
    public static boolean enableB2HEventChannel() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(null, redirect, "3", boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        return ConfigUtilsCache.INSTANCE.getEnableNavigateToAlipayPageChannel();
    }

    /**
     * Reads back the appxEventChannelId that prepareChannelMessage writes into param. It returns
     * null when the switch is off, param is null, the key is absent or reading it throws; the
     * exception case is logged through CNKLogger.
     */
    public static String getAppxEventChannelId(JSONObject param) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(param, null, redirect, "5", JSONObject.class, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (!enableB2HEventChannel()) {
            return null;
        }
        if (param == null) {
            return null;
        }
        try {
            return param.containsKey("appxEventChannelId") ? param.getString("appxEventChannelId") : null;
        } catch (Exception e) {
            CNKLogger.error("Kernel", e);
            return null;
        }
    }

    /**
     * Always returns a non-null object. It is empty when the switch is off, the Bundle is null,
     * the appx_event_channel_params key is missing or its string is empty.
     */
    public static JSONObject createChannelParams(Bundle sceneParams) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(sceneParams, null, redirect, "1", Bundle.class, JSONObject.class);
            if (result.isSupported) {
                return (JSONObject) result.result;
            }
        }
        JSONObject channelParams = new JSONObject();
        if (!enableB2HEventChannel()) {
            return channelParams;
        }
        if (sceneParams == null) {
            return channelParams;
        }
        if (!sceneParams.containsKey("appx_event_channel_params")) {
            return channelParams;
        }
        String channelParamsStr = sceneParams.getString("appx_event_channel_params", "");
        if (channelParamsStr == null || channelParamsStr.isEmpty()) {
            return channelParams;
        }
        // Example: the string {"k":"v"} yields {"k":"v"}; if parsing returns null, the empty
        // object is returned.
        JSONObject fromSource = JSONObject.parseObject(channelParamsStr);
        if (fromSource != null) {
            channelParams.putAll(fromSource);
        }
        return channelParams;
    }
}
