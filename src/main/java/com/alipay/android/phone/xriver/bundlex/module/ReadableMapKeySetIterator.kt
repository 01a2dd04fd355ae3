/*
 * Key-by-key iteration contract: hasNextKey reports whether another key remains, and nextKey
 * returns the next one, typed as nullable.
 */
package com.alipay.android.phone.xriver.bundlex.module

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface ReadableMapKeySetIterator {
    fun hasNextKey(): Boolean

    fun nextKey(): String?
}
