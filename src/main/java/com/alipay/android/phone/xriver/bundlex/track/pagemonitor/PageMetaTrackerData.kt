/*
 * Bundles the inputs for one page-state tracking record: an event model builder plus the instance
 * id, page hash and state that identify which page changed and how. Data-class equality compares
 * all four fields, including the builder.
 */
package com.alipay.android.phone.xriver.bundlex.track.pagemonitor

import com.alipay.android.phone.torchlog.core.customtorch.UepEventModel
import com.alipay.instantrun.ChangeQuickRedirect
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class PageMetaTrackerData(
    val eventModelBuilder: UepEventModel.Builder, // 埋点事件模型构造器
    val appInstanceId: String, // 实例id
    val pageHash: String, // 页面的hash
    val state: String // 页面状态
) {
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
