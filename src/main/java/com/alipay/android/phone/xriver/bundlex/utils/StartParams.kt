/*
 * Reads a boolean launch option whose map entry is a JSON object holding a "value" field.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import com.alipay.mobile.framework.MpaasClassInfo
import org.json.JSONObject

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object StartParams {
    const val LOG_TAG = "StartParams"
    const val SP_SPM_ISOLATION = "spmIsolation"

    /**
     * 获得boolean类型的启动参数值
     */
    fun getBooleanStartParams(launchParamsOptions: Map<String, JSONObject>, key: String, defaultValue: Boolean): Boolean {
        val option = launchParamsOptions.get(key)
        // The result is true only when the entry exists and its "value" is true; otherwise the
        // default is returned, even when "value" is false. JSONObject.getBoolean throws if "value"
        // is absent.
        val value = if (option != null && option.getBoolean("value")) true else defaultValue
        CSLogger.info(LOG_TAG,"getBooleanStartParams $key - $option")
        return value
    }

}
