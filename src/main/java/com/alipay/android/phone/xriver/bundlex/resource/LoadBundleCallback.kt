/*
 * Callback contract for a bundle load: loadTimeout takes no arguments, while onResult receives a
 * LoadBundleResult.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface LoadBundleCallback {
    fun loadTimeout()
    fun onResult(result: LoadBundleResult)
}
