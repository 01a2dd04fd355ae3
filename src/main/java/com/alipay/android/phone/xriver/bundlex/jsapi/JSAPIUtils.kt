package com.alipay.android.phone.xriver.bundlex.jsapi

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.xriver.bundlex.ACMicroApp
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender
import com.alipay.android.phone.xriver.bundlex.session.B2HScene
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object JSAPIUtils {

    private const val LOG_TAG = "JSAPIUtils"

    /**
     * Looks up the app by instanceId only, unlike the handler's copy, which also falls back to
     * js_identifier. It returns null for null params, an empty instanceId, or an id that is not
     * cached.
     */
    fun getAcMicroAppByJSAPIParams(params: JSONObject?): ACMicroApp? {
        if (params == null) {
            CSLogger.warn(LOG_TAG, "getAcMicroAppByJSAPIParams params is null")
            return null
        }

        val instanceId: String = params.getString("instanceId") ?: ""

        // 有instanceId，精确查找acApp
        if (!TextUtils.isEmpty(instanceId)) {
            return ACAppCache.getAppByInstanceId(instanceId) as? ACMicroApp
        }

        CSLogger.warn(LOG_TAG, "getAcMicroAppByJSAPIParams params is null")
        return null
    }

    /**
     * Finds the scene for the same instanceId used to find the app. It returns null when the app,
     * its CNKAppRender, or its session is missing.
     */
    fun getB2HSceneByJSAPIParams(params: JSONObject?): B2HScene? {
        val acApp = getAcMicroAppByJSAPIParams(params)
        if (acApp == null) {
            CSLogger.warn(LOG_TAG, "getB2HSceneByJSAPIParams app null")
            return null
        }
        // params is non-null here because a null params already made acApp null above.
        return (acApp.getAppRender() as? CNKAppRender)?.b2hAppSession?.findB2HScene(params!!.getString("instanceId"))
    }
}
