/*
 * Models an open-URL tracking event whose JSON form carries the URL from its params object, stored
 * under the key "scheme", plus its creation time. As in the other track events, toJSON returns the
 * redirect hook's result when the hook is set and supported. Otherwise it builds a fresh
 * JSONObject on each call.
 */
package com.alipay.android.phone.xriver.bundlex.track

import com.alibaba.fastjson.JSONObject
import com.alipay.instantrun.ChangeQuickRedirect
import com.alipay.instantrun.PatchProxy
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class TrackEventOpenUrl(
    private val params: JSONObject?,
    private val time: Long = System.currentTimeMillis()
): TrackEvent() {
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun toJSON(): JSONObject {
        val patchRedirect = Companion.quickRedirect
        if (patchRedirect != null) {
            val patchRedirectResult = PatchProxy.proxy(
                this,
                patchRedirect,
                "8",
                JSONObject::class.java
            )
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as JSONObject
            }
        }
        val valueObject = JSONObject()

        // 安全获取 scheme，避免 NullPointerException
        val scheme = params?.getString("url") ?: ""
        valueObject.put("scheme", scheme)
        valueObject.put("time", time)
        return valueObject
    }
}
