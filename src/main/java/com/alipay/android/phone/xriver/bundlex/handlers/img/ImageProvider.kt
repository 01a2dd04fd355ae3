/*
 * Contract for image sources: shouldProcess tells whether a provider handles a request, load
 * reports through the callback and returns an identifier, and cancel does nothing unless
 * overridden.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
interface ImageProvider {

    fun load(request: B2HImageRequest, callBack: ImageCallBack): String

    fun cancel(identifier: String) {

    }

    fun shouldProcess(request: B2HImageRequest): Boolean

}
