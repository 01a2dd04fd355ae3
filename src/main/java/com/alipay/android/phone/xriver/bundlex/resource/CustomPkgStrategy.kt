/*
 * Pairs a disabled flag with an optional package strategy, which stays null unless a caller
 * supplies one.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class CustomPkgStrategy(val disabled: Boolean, val pkgStrategy: PkgStrategy? = null)
