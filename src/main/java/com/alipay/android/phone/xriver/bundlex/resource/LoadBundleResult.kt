/*
 * Bundle load outcome: a success flag, nullable bundle info, and a non-null error message that can
 * be reassigned after construction.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
data class LoadBundleResult(val success: Boolean, val bundleInfo: BundleInfo?, var errorMsg: String)
