package com.alipay.android.phone.xriver.bundlex.track

import com.alipay.mobile.framework.MpaasClassInfo

/**
 * Biz event reported to the monitor logger under its monitor code.
 */
@MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Product = "", Level = "product")
data class B2HBizEvent(val params: Map<String, String>, val monitorCode: String)
