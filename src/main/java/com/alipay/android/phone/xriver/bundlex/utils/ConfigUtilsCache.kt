/*
 * Exposes a set of boolean switches and one JSON string derived from remote configuration, each
 * computed at most once per process and then cached. Every private delegate uses Kotlin's lazy, so
 * the first read of the matching public property fetches the config value, turns it into the
 * result and stores it, logging it for most keys. Later config changes are not seen until the
 * process restarts. The public getters only return the delegates.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import android.text.TextUtils
import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alipay.mobile.framework.MpaasClassInfo
import org.json.JSONObject

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object ConfigUtilsCache {


    const val TAG = "ConfigUtilsCache"



    /**
     * The lazy delegate uses the default synchronized mode, so concurrent first reads compute and
     * log the value only once.
     */
    private val forceAsyncJsApiDelegate by lazy {
        // The match against "yes" ignores case, so "YES" or "Yes" turns the switch on. A missing
        // key falls back to "no", and any other text, including "true", yields false.
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_force_async_jsapi", "no"), ignoreCase = true)
        CSLogger.info(TAG, "forceAsyncJsApi " + value)
        value
    }

    private val forceJSAPIConfigServiceDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_sync_config_service", "no"), ignoreCase = true)
        CSLogger.info(TAG, "forceJSAPIConfigService " + value)
        value
    }

    val forceAsyncJsApi: Boolean
        get() = forceAsyncJsApiDelegate

    private val enableNavigateToAlipayPageChannelDelegate by lazy {
        // Unlike the other switches, this key is enabled by "true", not "yes". A value of "yes"
        // here yields false.
        val value = "true".equals(ConfigUtils.getConfig("ta_enable_navigateToAlipayPage_channel", "false"), ignoreCase = true)
        CSLogger.info(TAG, "ta_enable_navigateToAlipayPage_channel " + value)
        value
    }

    // ta_enable_navigateToAlipayPage_channel
    val enableNavigateToAlipayPageChannel: Boolean
        get() = enableNavigateToAlipayPageChannelDelegate

    val forceJSAPIConfigService: Boolean
        get() = forceJSAPIConfigServiceDelegate

    private val currentThemeDarkModeDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_current_theme_dark_mode", "no"), ignoreCase = true)
        CSLogger.info(TAG, "bundle2h_current_theme_dark_mode " + value)
        value
    }

    val currentThemeDarkMode: Boolean
        get() = currentThemeDarkModeDelegate


    private val b2hEnableNewImageHandlerDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("b2h_enable_new_image_handler", "no"), ignoreCase = true)
        CSLogger.info(TAG, "b2h_enable_new_image_handler " + value)
        value
    }

    // b2h_enable_new_image_handler 默认no
    val b2hEnableNewImageHandler: Boolean
        get() = b2hEnableNewImageHandlerDelegate


    private val uploadPageMetaOnceDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_enable_pagemeta_once", "no"), ignoreCase = true)
        CSLogger.info(TAG, "uploadPageMetaOnce " + value)
        value
    }

    // bundle2h_enable_pagemeta_once 默认no
    val uploadPageMetaOnce: Boolean
        get() = uploadPageMetaOnceDelegate


    private val showLoadingOnceDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_showloading_once", "no"), ignoreCase = true)
        CSLogger.info(TAG, "bundle2h_showloading_once " + value)
        value
    }

    // bundle2h_showloading_once 默认no
    val showLoadingOnce: Boolean
        get() = showLoadingOnceDelegate

    private val loadResultOnMainDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_load_result_cb_main", "no"), ignoreCase = true)
        CSLogger.info(TAG, "bundle2h_load_result_cb_main " + value)
        value
    }

    //bundle2h_load_result_cb_main 默认false, 默认不放在主线程回调 bundleLoadResult
    // yes时则放在主线程回调
    val loadResultOnMain: Boolean
        get() = loadResultOnMainDelegate

    //bundle2h_support_magic_screen, 默认为true
    private val supportMagicScreenDelegate by lazy {
        // Reads through B2HConfigCacheProvider instead of ConfigUtils, with true as the fallback,
        // and logs nothing here.
        B2HConfigCacheProvider.getConfigYesNo("bundle2h_support_magic_screen", true)
    }

    val supportMagicScreen: Boolean
        get() = supportMagicScreenDelegate


    private val useB2HImageHandlerDelegate by lazy {
        val value = "yes".equals(ConfigUtils.getConfig("bundle2h_use_b2h_image_handler", "no"), ignoreCase = true)
        CSLogger.info(TAG, "useB2HImageHandler " + value)
        value
    }

    val useB2HImageHandler : Boolean
        get() {
            return useB2HImageHandlerDelegate
        }


    /**
     * Builds a JSON object from a list of config keys that is itself stored in config under
     * ta_b2hAppxStartupConfigKeys.
     */
    private val loadAppxSwitchConfigDelegate by lazy {
        val loadAppxKeysStrValue = ConfigUtils.getConfig("ta_b2hAppxStartupConfigKeys")
        if (!TextUtils.isEmpty(loadAppxKeysStrValue)) {
            val confKeys = JSONUtils.parseArray(loadAppxKeysStrValue)
            // A null parse result skips to the empty-string fallback below.
            confKeys?.let {
                val configValues = JSONObject()
                for (i in 0 until it.size) {
                    val currentKey = it.getString(i)
                    // Empty keys and keys whose config value is empty are left out. For keys
                    // ["a","","b"] where a is "1" and b is empty, the result is {"a":"1"}.
                    if (!TextUtils.isEmpty(currentKey)) {
                        val currentValue = ConfigUtils.getConfig(currentKey)
                        if (!TextUtils.isEmpty(currentValue)) {
                            try {
                                configValues.put(currentKey, currentValue)
                            } catch (e: Exception) {
                                // A put that throws is logged and the loop moves on, keeping the
                                // entries already added.
                                CSLogger.error(e)
                            }
                        }
                    }
                }
                // Returned even when no entries were added, which gives "{}" rather than "".
                return@lazy configValues.toString()
            }
        }

        // Reached when the key list is missing or empty, or when parsing returned null.
        return@lazy ""
    }

    /**
     * Lazily cached like the flags, so callers get the same string for the whole process lifetime.
     */
    fun getLoadAppxSwitchConfig() : String {
        return loadAppxSwitchConfigDelegate
    }

}
