/*
 * Holds the string keys used for page monitor parameters: app type, page id, biz code, sub code,
 * message and ga. They are shared as compile-time constants.
 */
package com.alipay.android.phone.xriver.bundlex.track

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Product = "", Level = "product")
object B2HMonitorEvent {
    const val B2HPageMonitorAppType = "app_type"
    const val B2HPageMonitorPageId = "pageId"
    const val B2HPageMonitorBizCode = "bizCode"
    const val B2HPageMonitorSubCode = "subCode"
    const val B2HPageMonitorMessage = "message"
    const val B2HPageMonitorGA = "ga"
}
