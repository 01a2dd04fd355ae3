/*
 * Reads a launch parameter as a string from a possibly null map. It falls back to the caller's
 * default when the map is null or the entry is missing or not a String, and each path logs its own
 * numbered message.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object PageStartParams {
    const val LOG_TAG = "PageStartParams"
    const val APPX_NAV_ID = "__appxNaviId"
    const val APPX_NAV_ID_CREATE_PAGE = "__APPX_NAVI_ID__"

    /**
     * 获得string类型的启动参数值
     */
    fun getStringByStartParams(launchParamsOptions: Map<String, Any>?, key: String, defaultValue: String? = null): String? {
        val value = if (launchParamsOptions != null) {
            val theValue = launchParamsOptions.get(key)
            // A non-String value, such as a number, is not converted and yields the default, just
            // as a missing key does.
            if (theValue is String) {
                CSLogger.info(LOG_TAG,"getStringByStartParams 3 $key - $theValue")
                theValue
            } else {
                CSLogger.info(LOG_TAG,"getStringByStartParams 2 $key - $defaultValue")
                defaultValue
            }
        } else {
            CSLogger.info(LOG_TAG,"getStringByStartParams 1 $key - $defaultValue")
            defaultValue
        }
        return value
    }

}
