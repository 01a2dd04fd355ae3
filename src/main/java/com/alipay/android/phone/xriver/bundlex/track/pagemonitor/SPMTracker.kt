/*
 * Declares the callbacks a tracker receives: page metadata with the owning app instance id, and
 * lists of element logs for view exposure and click.
 */
package com.alipay.android.phone.xriver.bundlex.track.pagemonitor

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(ExportJarName = "api", Product = "", Level = "product", BundleName = "multiplatform-phone-bundle2h_integration")
interface SPMTracker {
    fun onPageMetaTracker(pageMeta: Map<String, Any>, appInstanceId: String)
    fun onViewExposure(elementLogInfoList: List<ElementLogInfo>)
    fun onViewClick(elementLogInfos: ArrayList<ElementLogInfo>)
}
