/*
 * Package strategy settings: a required minimum version string, with updateFallBack defaulting to
 * an empty string and updateTimeout to zero.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class PkgStrategy(val minVersion: String, val updateFallBack: String = "", val updateTimeout: Int = 0)
