/*
 * Reads string values from the framework config service and interprets JSON configs that hold
 * black and white lists. The service is found through the launcher's micro-application context and
 * kept once found; while it is unavailable, each lookup tries again and getConfig returns the
 * caller's default. Empty config values count as absent. Both list methods check "blacklist"
 * before "whitelist", so an item in both lists gets the blacklist result.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 配置工具
 * 
 *
 */

@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public class ConfigUtils {

    private static ConfigService sConfigService;

    /**
     * Only a found service stays cached; a null lookup leaves the field null, so the next call
     * tries again.
     */
    private static ConfigService getConfigService () {
        if (sConfigService == null) {
            sConfigService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
        }
        return sConfigService;
    }

    public static boolean isConfigServiceReady() {
        // Runs the lookup itself, so a true result also caches the service for later calls.
        return getConfigService() != null;
    }

    public static String getConfig(String key, String defValue) {
        ConfigService service = getConfigService();
        if (service == null) {
            return defValue;
        }
        String value = service.getConfig(key);
        // An empty string is treated like a missing key, and defValue is returned.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static String getConfig(String key) {
        return getConfig(key, null);
    }

    /**
     * 根据黑白名单配置、查询字段，判断若未命中黑白名单，则根据switch返回默认值，该方法支持该能力
     *
     * @param configKey
     * @param item
     * @param defaultValue
     * @return
     */
    public static boolean getConfig4BlackWhiteList(String configKey, String item, boolean defaultValue) {
        String config = getConfig(configKey);

        // An absent or empty config returns defaultValue without parsing.
        if (TextUtils.isEmpty(config)) {
            return defaultValue;
        }

        //格式： {"whitelist":[], "blacklist":[], "switch":"yes" }
        JSONObject jsonObj = JSONUtils.parseObject(config);
        JSONArray blacklist = JSONUtils.getJSONArray(jsonObj, "blacklist", null);
        if (null != blacklist && blacklist.contains(item)) {
            return false;
        }

        JSONArray whitelist = JSONUtils.getJSONArray(jsonObj, "whitelist", null);
        if (null != whitelist && whitelist.contains(item)) {
            return true;
        }

        String swt = JSONUtils.getString(jsonObj, "switch", null);
        // For items in neither list, only an exact, case-sensitive "yes" gives true.
        // {"switch":"no"} returns false even when defaultValue is true, and a missing switch falls
        // back to defaultValue.
        return !TextUtils.isEmpty(swt) ? TextUtils.equals("yes", swt) : defaultValue;

    }

    /**
     *
     * 根据黑白名单配置、查询字段，判断若未命中黑白名单，则根据Value字段返回，若value不存在，就返回defValue
     * （配置格式为： {"whitelist":[], "blacklist":[], "value": { $api1: {params} , $api2: {params}}})
     *
     * @param configKey
     * @param item
     * @param defValue
     * @return
     */
    public static JSONObject getConfigJson4BlackWhiteList(String configKey, String item, JSONObject defValue) {
        // Unlike getConfig4BlackWhiteList, an empty item returns defValue before any list is
        // checked.
        String config = getConfig(configKey);

        if (TextUtils.isEmpty(item) || TextUtils.isEmpty(config)) {
            return defValue;
        }

        //格式： {"whitelist":[], "blacklist":[], "value": { $api1: {params} , $api2: {params}}}
        JSONObject jsonObj = JSONUtils.parseObject(config);

        JSONObject valueJsonObj = JSONUtils.getJSONObject(jsonObj, "value", null);

        JSONArray blacklist = JSONUtils.getJSONArray(jsonObj, "blacklist", new JSONArray());
        if (null != blacklist && blacklist.contains(item)) {
            // Blacklisted items get null rather than defValue, so callers must handle null even
            // when they pass a non-null default.
            return null;
        }

        JSONArray whitelist = JSONUtils.getJSONArray(jsonObj, "whitelist", null);
        if (null != whitelist && whitelist.contains(item)) {
            // Whitelisted items get the "value" object as is, which is null when the config has no
            // "value".
            return valueJsonObj;
        }

        // Items in neither list also receive "value" when it exists. The whitelist therefore
        // changes the result only when "value" is absent: whitelisted items get null, and all
        // others get defValue.
        if (null == valueJsonObj) {
            return defValue;
        }

        return valueJsonObj;

    }

}
