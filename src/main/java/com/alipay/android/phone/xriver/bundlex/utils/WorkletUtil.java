/*
 * Decides from remote configuration whether worklets, and worklet functions on top of them, are
 * enabled for an app, and looks up a typed worklet function bridge through an app render.
 * enableWorkletFunction builds on enableWorklet. getWorkletBridge4Api walks from the render to its
 * message handle, then to the worklet caller, and returns null at the first missing link. Each
 * method first offers the call to PatchProxy when changeQuickRedirect is set, and returns a
 * supported proxy result in place of its own body.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletCaller;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionBridge;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.worklet.B2HWorkletMessageHandle;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class WorkletUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String LOG_TAG = "WorkletUtil";

    public WorkletUtil() {
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Returns false for an empty appId or an empty b2h_worklet_enable setting. Otherwise the
     * blacklist wins over the whitelist, and an app on neither list follows the global switch,
     * which must be exactly "yes".
     */
    public static boolean enableWorklet(String appId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(appId, null, changeQuickRedirect, "1", String.class, boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        String settingConfig = ConfigUtils.getConfig("b2h_worklet_enable");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(settingConfig)) {
            return false;
        }

        JSONObject settingJson = JSONUtils.parseObject(settingConfig);
        JSONArray blacklist = JSONUtils.getJSONArray(settingJson, "blacklist", null);
        // Checked before the whitelist, so an appId listed in both arrays is disabled.
        if(blacklist != null && blacklist.contains(appId)) {
            return false;
        }

        JSONArray whiteArray = JSONUtils.getJSONArray(settingJson, "whitelist", null);
        if (whiteArray != null && whiteArray.contains(appId)) {
            return true;
        }

        // For {"switch":"yes","blacklist":["a"]}, app "a" gets false and app "b" gets true. A
        // missing switch key gives null here, so the result is false.
        return TextUtils.equals("yes", settingJson.getString("switch"));
    }

    public static boolean enableWorkletFunction(String appId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(appId, null, changeQuickRedirect, "2", String.class, boolean.class);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            }
        }
        // Both gates must pass: first the per-app worklet gate, then the global function setting.
        boolean enableWorklet = enableWorklet(appId);
        if (!enableWorklet) {
            return false;
        }

        // The setting defaults to "no", so the feature stays off when the key is unset.
        return TextUtils.equals("yes", ConfigUtils.getConfig("bundle2h_enable_worklet_function", "no"));
    }

    public static <T> WorkletFunctionBridge<T> getWorkletBridge4Api(CNKAppRender appRender, String apiName, Class<T> clazz) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{appRender, apiName, clazz, CNKAppRender.class, String.class, Class.class, WorkletFunctionBridge.class}, null, changeQuickRedirect, "3");
            if (patchResult.isSupported) {
                return (WorkletFunctionBridge<T>) patchResult.result;
            }
        }
        // Each missing link logs a warning and returns null, so callers must null-check the
        // returned bridge.
        if (TextUtils.isEmpty(apiName)) {
            CSLogger.warn(LOG_TAG, "apiName is null");
            return null;
        }

        if (appRender == null) {
            CSLogger.warn(LOG_TAG, "render is null");
            return null;
        }
        B2HWorkletMessageHandle workletMessageHandle = appRender.getB2HWorkletMessageHandle();
        if (workletMessageHandle == null) {
            CSLogger.warn(LOG_TAG, "worklet handle is null");
            return null;
        }
        WorkletCaller workletCaller = workletMessageHandle.getWorkletController().obtainWorkletCaller();
        if (workletCaller == null) {
            CSLogger.warn(LOG_TAG, "worklet caller is null");
            return null;
        }

        // Hands the lookup by apiName and clazz to the worklet caller and returns its result
        // unchanged.
        return workletCaller.getFunctionByType(apiName, clazz);
    }
}
