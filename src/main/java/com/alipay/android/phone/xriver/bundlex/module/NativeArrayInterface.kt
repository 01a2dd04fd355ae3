/*
 * Exposes only toString, so code typed against this interface can get nothing but a string form of
 * the value.
 */
package com.alipay.android.phone.xriver.bundlex.module

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface NativeArrayInterface {
    override fun toString(): String
}
