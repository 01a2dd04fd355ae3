/*
 * Receives a load outcome: a possibly null bitmap with an optional extra value, or a failure
 * message.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import android.graphics.Bitmap
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface ImageCallBack {
    fun loadSuccess(bitmap:Bitmap?, bundle:Any? = null)
    fun loadFailed(msg: String)
}
