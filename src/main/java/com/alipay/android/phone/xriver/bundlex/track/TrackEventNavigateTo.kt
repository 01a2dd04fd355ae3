/*
 * Models a navigation tracking event whose JSON form holds only its creation time, in epoch
 * milliseconds taken when the instance is constructed unless a time is passed in. toJSON first
 * consults the companion's redirect hook, and only builds the object itself when no hook is set or
 * the hook declines.
 */
package com.alipay.android.phone.xriver.bundlex.track

import com.alibaba.fastjson.JSONObject
import com.alipay.instantrun.ChangeQuickRedirect
import com.alipay.instantrun.PatchProxy
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class TrackEventNavigateTo(
    private val time: Long = System.currentTimeMillis()
): TrackEvent() {
    companion object {
        /**
         * JvmField makes quickRedirect a plain static field of the class for Java callers; while
         * it stays null, toJSON always builds its own result.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
    // 定义 toJSON 方法，返回该变量的 JSONObject 表示
    override fun toJSON(): JSONObject {
        val patchRedirect = Companion.quickRedirect
        if (patchRedirect != null) {
            val patchRedirectResult = PatchProxy.proxy(
                this,
                patchRedirect,
                "8",
                JSONObject::class.java
            )
            // Only a supported result short-circuits; an unsupported one falls through to the
            // normal body below.
            if (patchRedirectResult.isSupported) {
                return patchRedirectResult.result as JSONObject
            }
        }
        val valueObject = JSONObject()
        valueObject.put("time", time)
        return valueObject
    }
}
