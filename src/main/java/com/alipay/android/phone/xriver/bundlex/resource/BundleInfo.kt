package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.mobile.framework.MpaasClassInfo

/**
 * Bundle信息
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class BundleInfo(
    val appId: String,
    val version: String,
    val path: String = "",
    val gav: String = "",
    val isGrayScale: Boolean = false
)
