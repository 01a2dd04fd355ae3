/*
 * Reads a configuration value by key from the platform ConfigService and returns it to the caller
 * directly as a JSONObject. The reply always has the single field configKey. It is an empty string
 * when the key is missing, the service cannot be found, the lookup throws, or no value is stored.
 */
package com.alipay.android.phone.xriver.bundlex.jsapi

import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class MyAppJSAPIHandler {
    private var TAG = "MyAppJSAPIHandler"
    private var CONFIG_PUT_KEY = "configKey"
    /**
     * 使用配置管理工具，获取对应configKey的配置
     */
    fun configServiceGetConfig(params: JSONObject): JSONObject {
        val result = JSONObject()
        // A missing or empty key returns at once without touching the config service.
        val configKey: String? = JSONUtils.getString(params, "configKey", "")
        if (configKey.isNullOrEmpty()) {
            CSLogger.warn(TAG, "configKey is null")
            result.put(CONFIG_PUT_KEY, "")
            return result
        }
        var content: String? = null
        try {
            // A service that cannot be found leaves content null, which becomes "" below.
            val configService =
                LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                    ConfigService::class.java.name
                ) as ConfigService?
            configService?.let {
                val spm: String? = JSONUtils.getString(params, "spm", "")
                // A non-empty spm selects the A/B-aware lookup, keyed by both configKey and spm.
                // Otherwise the plain lookup by key is used.
                if (!spm.isNullOrEmpty()) {
                    content = it.getConfigForAB(configKey, spm)
                    CSLogger.info(TAG, "getConfigService by ab $spm")
                } else {
                    content = it.getConfig(configKey)
                }
            }
        } catch (e: Exception) {
            CSLogger.error("getConfigService error", e)
        }
        result.put(CONFIG_PUT_KEY, content ?: "")
        return result
    }

    companion object {
        /**
         * Call name under which this handler's config read is exposed to page scripts.
         */
        const val JSAPI_CONFIG_SERVICE = "configService.getConfig"
    }
}
