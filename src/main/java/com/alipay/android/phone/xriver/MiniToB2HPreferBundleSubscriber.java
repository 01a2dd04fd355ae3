/*
 * Decides, for a PreferBundleEvent, whether an app should be started from a named bundle.
 * intercept admits only events whose appId appears in a config list that is loaded once into a
 * static field. onEvent reads a per-app switch config and picks the first entry whose switch is on
 * and whose matches fit the start params. It then checks that a TS package path exists for the app
 * and adds the entry's bundleName as a preferred bundle. Any miss or exception calls switchToMini,
 * which re-registers the app with engine type H5App.
 */
package com.alipay.android.phone.xriver;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.eventcenter.api.BaseSubscriber;
import com.alipay.android.phone.mobilesdk.eventcenter.api.EventContext;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.aspect.events.PreferBundleEvent;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;

import java.util.Map;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration",ExportJarName = "api",Level = "product",Product = "")
public class MiniToB2HPreferBundleSubscriber extends BaseSubscriber<PreferBundleEvent> {

    private static final String LOG_TAG = "MTB2HPBSubscriber";
    /**
     * Shared by every instance and filled on the first intercept. After an exception it is set to
     * an empty array, so later calls return false without reading the config again.
     */
    private static JSONArray appIds;

    @Override
    public boolean intercept(PreferBundleEvent event) {
        try {
            // A config without a list key leaves this null, so the lookup is repeated on the next
            // event.
            if (appIds == null) {
                ConfigService configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                // A missing config makes parseObject return null, so the next line throws and
                // control ends in the catch.
                JSONObject sourceConfig = JSONObject.parseObject(configService.getConfig("bundle2h_minitob2h_sa_appIds"));
                appIds = sourceConfig.getJSONArray("list");
            }
            return appIds != null && appIds.contains(event.getContext().getAppId());
        } catch (Exception e) {
            appIds = new JSONArray();
            CSLogger.warn(LOG_TAG, "intercept error:" + e.getMessage());
        }
        return false;
    }

    @Override
    public Void onEvent(PreferBundleEvent event, EventContext eventContext) throws Throwable {
        // Returns without falling back to mini, because there is no appId to re-register.
        if (null == event || null == event.getContext()) {
            return null;
        }

        String appId = event.getContext().getAppId();

        try {
            CSLogger.info(LOG_TAG, "begin switch");

            ConfigService configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            // A missing per-app config parses to null and makes getSwitchInfoFromConfig throw,
            // which the catch turns into a fallback to mini.
            MiniToB2HConfigParserRes res = getSwitchInfoFromConfig(JSONObject.parseObject(configService.getConfig("bundle2h_minitob2h_sa_switch_" + appId)), appId, event.getContext().getStartParams());
            if (res == null) {
                CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + " not matched");
                switchToMini(appId);
                return null;
            }

            // The bundle is preferred only when the framework knows a TS package for this app that
            // has a path entry.
            Map map = LauncherApplicationAgent.getInstance().getBundleContext().findTSPackageInfoByAppId(appId);
            if (map == null || map.get("path") == null) {
                CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + " tsPkgPath not found");
                switchToMini(appId);
                return null;
            }

            String bundleName = res.getBundleName();
            if (bundleName == null) {
                CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + " has no bundleName");
                switchToMini(appId);
                return null;
            }

            CSLogger.info(LOG_TAG, "switch success");
            event.getContext().addPreferBundle(bundleName);
        } catch (Exception e) {
            switchToMini(appId);
            CSLogger.warn(LOG_TAG, "onEvent error:" + e.getMessage());
        }
        return null;
    }

    private void switchToMini(String appId) {
        CSLogger.info(LOG_TAG, "back to mini");

        // The existing description is deleted first, so the new H5App description is added in its
        // place.
        AlipayApplication.getInstance().getMicroApplicationContext().deleteDescriptionByAppId(new String[]{appId});
        ApplicationDescription ad = new ApplicationDescription();
        ad.setAppId(appId);
        ad.setEngineType("H5App");
        AlipayApplication.getInstance().getMicroApplicationContext().addDescription(new ApplicationDescription[]{ad});
    }

    private MiniToB2HConfigParserRes getSwitchInfoFromConfig(JSONObject json, String appId, Bundle bundle) {
        // With a switches array, entries are tried in order and the first match wins. For example,
        // if entry 0 has switch false and entry 1 matches, entry 1's bundleName is used. Without
        // the array, the whole object is checked as a single entry.
        JSONArray switches = json.getJSONArray("switches");
        if (switches != null) {
            for (int i = 0; i < switches.size(); i++) {
                MiniToB2HConfigParserRes res = getSwitchInfoFromConfigItem(switches.getJSONObject(i), appId, bundle);
                if (res != null) {
                    CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + " matched index:" + i);
                    return res;
                }
            }

            CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + " switches no matched");
            return null;
        }
        CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + " has no switches");
        return getSwitchInfoFromConfigItem(json, appId, bundle);
    }

    private MiniToB2HConfigParserRes getSwitchInfoFromConfigItem(JSONObject json, String appId, Bundle bundle) {
        // A missing switch key reads as false, so such an entry never matches.
        boolean isSwitchOn = json.getBooleanValue("switch");
        // Starts true, so an entry without matches depends only on its switch flag.
        boolean paramsMatch = true;
        JSONArray p = json.getJSONArray("matches");
        if (p != null) {
            for (int i = 0; i < p.size(); i++) {
                JSONObject param = p.getJSONObject(i);
                String key = param.getString("key");
                String value = param.getString("value");
                Boolean fuzzy = param.getBoolean("fuzzy");
                boolean isFuzzyMatch = false;
                if (fuzzy != null) {
                    isFuzzyMatch = fuzzy.booleanValue();
                }

                // Start params are looked up by key; a null bundle throws here, and onEvent's
                // catch handles it.
                String realValue = bundle.getString(key);
                // A value of "*" only requires the key to be present with a non-null value.
                if (value.equals("*")) {
                    paramsMatch = realValue != null;
                } else if(isFuzzyMatch) {
                    // Substring test: value "pay" matches an actual value of "alipay_x".
                    paramsMatch = realValue != null && value != null && realValue.contains(value);
                } else {
                    paramsMatch = realValue != null && realValue.equals(value);
                }

                // Every match must hold. The loop stops at the first failure and leaves
                // paramsMatch false.
                if (!paramsMatch) {
                    CSLogger.info(LOG_TAG, "mini_to_b2h_sa_" + appId + "params not matched, key:" + key + ", value:" + value + ", actual value:" + realValue);
                    break;
                }
            }
        }

        if (isSwitchOn && paramsMatch) {
            String bundleName = json.getString("bundleName");
            return new MiniToB2HConfigParserRes(bundleName);
        }

        return null;
    }

    @Override
    public boolean shouldRunImmediately() {
        return true;
    }

    @Override
    public String getBizcode() {
        return "MiniToB2HPreferBundleSubscriber";
    }
}
