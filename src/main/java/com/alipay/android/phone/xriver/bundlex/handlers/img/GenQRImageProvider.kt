package com.alipay.android.phone.xriver.bundlex.handlers.img

import com.alipay.mobile.antcardsdk.util.CSGenerateImageCache
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class GenQRImageProvider : ImageProvider {

    companion object {
        private const val genCode = "genimg://cube"
    }

    override fun cancel(identifier: String) {
        super.cancel(identifier)
    }

    override fun load(request: B2HImageRequest, callBack: ImageCallBack): String {
        val bitmap = CSGenerateImageCache.getInstance().getImage(request.sceneId, request.url)
        if (bitmap != null) {
            callBack.loadSuccess(bitmap, null)
        } else {
            callBack.loadFailed("get genimage cache failed on $request")
        }
        // The tag is returned as the load identifier whether the lookup succeeded or failed.
        return request.tag
    }

    override fun shouldProcess(request: B2HImageRequest): Boolean {
        return request.url.startsWith(genCode)
    }


}
