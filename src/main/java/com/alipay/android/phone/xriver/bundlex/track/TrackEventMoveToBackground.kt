/*
 * Marks a move to the background at a time that defaults to currentTimeMillis when the event is
 * constructed. toJSON emits only that time field.
 */
package com.alipay.android.phone.xriver.bundlex.track

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Product = "", Level = "product")
data class TrackEventMoveToBackground(private val time: Long = System.currentTimeMillis()) : TrackEvent() {
    override fun toJSON(): JSONObject {
        val obj = JSONObject()
        obj["time"] = this.time
        return obj
    }
}
