/*
 * An Advice that hooks MicroApplicationContextImpl.startApp and can send a start request for a
 * listed app to another app. onExecutionAround handles only the three-argument startApp. It loads
 * the list of redirectable app ids once through initConfig, then reads a per-app config and picks
 * the first matching rule with getRedirectInfoFromConfig. It checks that the target's TS package
 * exists and meets the rule's minimum version. If all checks pass, it posts a
 * Bundle2hStartApplicationPreHandler$1 to the main thread and returns (true, null); every other
 * path returns null. In debug builds, onCallBefore and onExecutionBefore register an
 * ApplicationDescription for apps that DevSettingManager marks as local.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.devtools.DevSettingManager;
import com.alipay.android.phone.xriver.bundlex.resource.B2HFrameworkPkg;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.helper.VersionUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class Bundle2hStartApplicationPreHandler implements Advice {
    public static ChangeQuickRedirect $redirectTarget;
    private static final String TAG = "B2hPreHandler";
    /**
     * Set to true only after the id list parses, so a missing service or a parse failure leaves it
     * false and the next intercepted call tries again.
     */
    private boolean configInited;
    /**
     * Null until the config loads; while null, no app id matches and onExecutionAround returns
     * null.
     */
    private JSONArray appIds;
    /**
     * Bound to the main looper, so the redirect task runs later on the main thread, after
     * onExecutionAround has returned.
     */
    private Handler handler;

    public Bundle2hStartApplicationPreHandler() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        configInited = false;
        appIds = null;
        handler = new Handler(Looper.getMainLooper());
        CSLogger.info(TAG, "start");
    }

    public void onCallBefore(String callArgs, Object reference, Object[] params) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(new Object[]{callArgs, reference, params, String.class, Object.class, Object[].class, void.class}, this, redirect, "6").isSupported) {
            return;
        }
        if (H5Utils.isDebug()) {
            try {
                // params[1] is the target app id; a wrong type or a short array throws, and the
                // outer catch logs the error instead of letting it propagate.
                String appId = (String) params[1];
                if (DevSettingManager.getInstance().isLocalApp(appId)) {
                    CSLogger.error(TAG, "isLocalApp: " + appId);
                    MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                    // A description is added only when none exists, so repeated starts of the same
                    // local app register it once.
                    if (microApplicationContext.findDescriptionByAppId(appId) == null) {
                        CSLogger.error(TAG, "register local app: " + appId);
                        ApplicationDescription description = new ApplicationDescription();
                        description.setAppId(appId);
                        description.setClassName("com.alipay.android.phone.xriver.Bundle2HMicroApp");
                        try {
                            // If the class lookup fails, the error is logged and the description
                            // is still added, without a class loader.
                            description.setClassLoader(Class.forName("com.alipay.android.phone.xriver.Bundle2HMicroApp").getClassLoader());
                        } catch (Exception e) {
                            CSLogger.error(TAG, "set calss error " + e.getMessage());
                        }
                        microApplicationContext.addDescription(new ApplicationDescription[]{description});
                    }
                }
            } catch (Exception e) {
                CSLogger.error(TAG, "onCallBefore error:" + e.getMessage());
            }
        }
    }

    public Pair<Boolean, Object> onExecutionAround(String callArgs, Object reference, Object[] params) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{callArgs, reference, params, String.class, Object.class, Object[].class, Pair.class}, this, redirect, "8");
            if (result.isSupported) {
                return (Pair) result.result;
            }
        }
        try {
            // This runs for every intercepted execution, before the signature check, including
            // calls that are never redirected.
            B2HFrameworkPkg.prepareFramework();
            CSLogger.info(TAG, "onExecutionAround");
            // Only this exact signature is handled. Its params are: 0 source app id, 1 target app
            // id, 2 start bundle; it has no scene bundle and no activity.
            if (!TextUtils.equals(callArgs, "void com.alipay.mobile.core.impl.MicroApplicationContextImpl.startApp(String, String, Bundle)")) {
                return null;
            }
            // Must run before the appIds check below, since appIds stays null until initConfig
            // succeeds.
            initConfig();
            String appId = (String) params[1];
            // Example: with list ["A","B"] and target "C", this returns null and the original
            // arguments are not touched.
            if (this.appIds == null || !this.appIds.contains(appId)) {
                return null;
            }
            CSLogger.info(TAG, "begin redirect");
            // The per-app key is "bundle2h_minitob2h_da_switch_" followed by the target id; a
            // missing service or an unparsable config throws here or in the parser, and the catch
            // below turns that into null.
            JSONObject config = JSONObject.parseObject(((ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName())).getConfig("bundle2h_minitob2h_da_switch_" + appId));
            MiniToB2HConfigParserRes redirectInfo = getRedirectInfoFromConfig(config, appId, (Bundle) params[2]);
            if (redirectInfo == null) {
                return null;
            }
            String redirectAppId = redirectInfo.getRedirectAppId();
            // The returned map supplies "path" to prove the package exists and "gav" for the
            // version check; a null map counts as not found.
            Map bundleInfo = LauncherApplicationAgent.getInstance().getBundleContext().findTSPackageInfoByAppId(redirectAppId);
            String tsPkgPath = bundleInfo != null ? (String) bundleInfo.get("path") : null;
            if (tsPkgPath == null || redirectAppId == null) {
                CSLogger.info(TAG, "mini_to_b2h_da_" + appId + " tsPkgPath or redirectAppId not found. redirectAppId:" + redirectAppId);
                return null;
            }
            boolean versionMatches = true;
            String minVersion = redirectInfo.getMinVersion();
            // With no minVersion in the matched rule, any installed version is accepted.
            if (minVersion != null) {
                String[] gavTokens;
                String version;
                String tsGav = (String) bundleInfo.get("gav");
                if (tsGav != null) {
                    // The version is the last colon-separated token of the gav; for example,
                    // "grp:art:1.2.0" gives "1.2.0".
                    gavTokens = tsGav.split(":");
                } else {
                    gavTokens = null;
                }
                if (gavTokens != null) {
                    version = gavTokens[gavTokens.length - 1];
                } else {
                    version = null;
                }
                // A missing gav or a version that compares below minVersion rejects the redirect.
                if (version == null || VersionUtils.compareVersion(version, minVersion) < 0) {
                    versionMatches = false;
                }
                if (!versionMatches) {
                    CSLogger.info(TAG, "mini_to_b2h_da_" + appId + "version not matched." + "minVersion: " + minVersion + " version:" + version);
                    return null;
                }
            }
            String sourceAppId = (String) params[0];
            // No activity is available in this three-argument signature, so the task always starts
            // the target with a null activity.
            FragmentActivity fragmentActivity = null;
            // Captures the original source id and start bundle, so the target starts with the same
            // arguments.
            Bundle2hStartApplicationPreHandler$1 redirectTask = new Bundle2hStartApplicationPreHandler$1(this, sourceAppId, redirectAppId, (Bundle) params[2], null, fragmentActivity);
            // The task is reported to DexAOP as created before it is posted, and the post also
            // goes through DexAOP's proxy.
            DexAOPEntry.java_lang_Runnable_newInstance_Created(redirectTask);
            DexAOPEntry.hanlerPostProxy(this.handler, redirectTask);
            CSLogger.info(TAG, "mini_to_b2h_da_" + appId + " redirect to " + redirectAppId);
            // Returned only after the task has been queued; the target app starts later on the
            // main thread, not inside this call.
            return new Pair<>(true, null);
        } catch (Exception e) {
            CSLogger.error(TAG, "onExecutionAround error:" + e.getMessage());
        }
        return null;
    }

    private void initConfig() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // Locking on this lets only one thread parse the list; threads that arrive after a success
        // see configInited set and skip the lookup.
        synchronized (this) {
            if (!this.configInited) {
                ConfigService config = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                if (config != null) {
                    try {
                        // The config must be a JSON object holding the ids under "list".
                        this.appIds = JSONObject.parseObject(config.getConfig("bundle2h_minitob2h_da_appIds")).getJSONArray("list");
                        this.configInited = true;
                    } catch (Exception e) {
                        CSLogger.error(TAG, "initConfig error:" + e.getMessage());
                    }
                }
            }
        }
    }

    private MiniToB2HConfigParserRes getRedirectInfoFromConfig(JSONObject config, String appId, Bundle params) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{config, appId, params, JSONObject.class, String.class, Bundle.class, MiniToB2HConfigParserRes.class}, this, redirect, "1");
            if (result.isSupported) {
                return (MiniToB2HConfigParserRes) result.result;
            }
        }
        // The config takes one of two forms: a single rule at top level, or a "redirects" array
        // whose rules are tried in order, with the first match winning.
        JSONArray redirects = config.getJSONArray("redirects");
        if (redirects == null) {
            CSLogger.info(TAG, "mini_to_b2h_da_" + appId + " has no redirects");
            return getRedirectInfoFromConfigItem(config, appId, params);
        }
        for (int i = 0; i < redirects.size(); i++) {
            MiniToB2HConfigParserRes res = getRedirectInfoFromConfigItem(redirects.getJSONObject(i), appId, params);
            if (res != null) {
                CSLogger.info(TAG, "mini_to_b2h_da_" + appId + " matched index:" + i);
                return res;
            }
        }
        CSLogger.info(TAG, "mini_to_b2h_da_" + appId + " redirects no matched");
        return null;
    }

    private MiniToB2HConfigParserRes getRedirectInfoFromConfigItem(JSONObject item, String appId, Bundle params) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{item, appId, params, JSONObject.class, String.class, Bundle.class, MiniToB2HConfigParserRes.class}, this, redirect, "2");
            if (result.isSupported) {
                return (MiniToB2HConfigParserRes) result.result;
            }
        }
        // A missing "switch" reads as false, which disables the rule.
        boolean bSwitch = item.getBooleanValue("switch");
        CSLogger.info(TAG, "switch: " + bSwitch);
        boolean paramMatch = true;
        // Every entry in "matches" must pass; the loop stops at the first entry that fails.
        // Without a "matches" array, only the switch decides.
        JSONArray matches = item.getJSONArray("matches");
        if (matches != null) {
            for (int j = 0; j < matches.size(); j++) {
                JSONObject match = matches.getJSONObject(j);
                String key = match.getString("key");
                String value = match.getString("value");
                Boolean fuzzy = match.getBoolean("fuzzy");
                boolean isFuzzy = false;
                if (fuzzy != null && fuzzy.booleanValue()) {
                    isFuzzy = true;
                }
                // With a null start bundle, every key reads as absent, so any rule that has match
                // entries fails.
                String paramValue = params != null ? params.getString(key) : null;
                // The value "*" only requires the key to be present in the start bundle, whatever
                // its value.
                if (value.equals("*")) {
                    paramMatch = paramValue != null;
                } else if (isFuzzy) {
                    // A fuzzy entry matches on a substring; for example, value "abc" matches the
                    // actual value "xabcx".
                    paramMatch = paramValue != null && value != null && paramValue.contains(value);
                } else if (paramValue == null || !paramValue.equals(value)) {
                    paramMatch = false;
                } else {
                    paramMatch = true;
                }
                if (!paramMatch) {
                    CSLogger.info(TAG, "mini_to_b2h_da_" + appId + " params not matched, key:" + key + ", value:" + value + ", actual value:" + paramValue);
                    break;
                }
            }
        }
        // The switch is checked only after matching, so the match logs appear even for disabled
        // rules.
        if (!bSwitch || !paramMatch) {
            return null;
        }
        String redirectAppId = item.getString("redirectAppId");
        String minVersion = item.getString("minVersion");
        CSLogger.info(TAG, "mini_to_b2h_da_" + appId + "matched, redirectAppId:" + redirectAppId + ", minVersion: " + minVersion);
        // Either field may be null; onExecutionAround rejects a null redirectAppId and skips the
        // version check when minVersion is null.
        return new MiniToB2HConfigParserRes(redirectAppId, minVersion);
    }

    /**
     * Does nothing beyond the PatchProxy call.
     */
    public void onCallAfter(String callArgs, Object reference, Object[] params) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxy.proxy(new Object[]{callArgs, reference, params, String.class, Object.class, Object[].class, void.class}, this, redirect, "4");
        }
    }

    public void onExecutionBefore(String executionArgs, Object reference, Object[] params) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(new Object[]{executionArgs, reference, params, String.class, Object.class, Object[].class, void.class}, this, redirect, "9").isSupported) {
            return;
        }
        // Does the same local-app registration as onCallBefore, but without its two log lines.
        if (H5Utils.isDebug()) {
            try {
                String appId = (String) params[1];
                if (DevSettingManager.getInstance().isLocalApp(appId)) {
                    MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
                    if (microApplicationContext.findDescriptionByAppId(appId) == null) {
                        ApplicationDescription description = new ApplicationDescription();
                        description.setAppId(appId);
                        description.setClassName("com.alipay.android.phone.xriver.Bundle2HMicroApp");
                        try {
                            description.setClassLoader(Class.forName("com.alipay.android.phone.xriver.Bundle2HMicroApp").getClassLoader());
                        } catch (Exception e) {
                            CSLogger.error(TAG, "set calss error " + e.getMessage());
                        }
                        microApplicationContext.addDescription(new ApplicationDescription[]{description});
                    }
                }
            } catch (Exception e) {
                CSLogger.error(TAG, "onCallBefore error:" + e.getMessage());
            }
        }
    }

    /**
     * Returns null unless PatchProxy supplies a result.
     */
    public Pair<Boolean, Object> onCallAround(String s, Object o, Object[] objects) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{s, o, objects, String.class, Object.class, Object[].class, Pair.class}, this, redirect, "5");
            if (result.isSupported) {
                return (Pair) result.result;
            }
        }
        return null;
    }

    /**
     * Does nothing beyond the PatchProxy call.
     */
    public void onExecutionAfter(String s, Object o, Object[] objects) {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxy.proxy(new Object[]{s, o, objects, String.class, Object.class, Object[].class, void.class}, this, redirect, "7");
        }
    }
}
