/*
 * Loads images through the multimedia image service held by B2HImageHelper and reports the results
 * to an ImageCallBack. load builds display options from the request's size, scene id and scale
 * type. It then passes two listeners to the service: a displayer that delivers a decoded Bitmap
 * and a download callback that delivers raw image data, and both report to the same callback. The
 * id that load returns is either the service task id or the request tag, and cancel passes it to
 * cancelLoad.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.BaseOptions
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class MultiMediaProvider : ImageProvider {
    override fun load(request: B2HImageRequest, callBack: ImageCallBack): String {
        // With no service available, load fails at once but still returns the request tag, so the
        // caller always gets an identifier.
        if (B2HImageHelper.multiMediaImageService == null) {
            callBack.loadFailed("MultimediaImageService is null on ${request.url}")
            return request.tag
        }
        val displayImageOptions = DisplayImageOptions.Builder()
            .width(request.width)
            .height(request.height)
            .setBizType(request.sceneId)
            .imageScaleType(getScaleType(request))
            .baseOptions(BaseOptions().apply { preferAnimationData = true })
            .displayer(LoadDisplayer(request.url, callBack))
            .build()

        val model = B2HImageHelper.multiMediaImageService!!.loadImage(
            request.url,
            null,
            displayImageOptions,
            LoadImageDownloadCb(request.url, callBack),
            "bundle2h"
        )
        // Falls back to the request tag when loadImage returns no model or the model has no task
        // id.
        return model?.taskId ?: request.tag
    }

    override fun cancel(identifier: String) {
        B2HImageHelper.multiMediaImageService?.cancelLoad(identifier)
    }

    /**
     * original is checked first, so original "TRUE" with resize "cover" gives NONE; resize "Cover"
     * alone gives center crop; any other combination gives KEEP_RATIO.
     */
    fun getScaleType(request: B2HImageRequest): CutScaleType {
        // original=true 保留源图
        if (request.original.equals("true", ignoreCase = true)) {
            return CutScaleType.NONE
        }
        // resize=cover 时裁剪为固定宽高
        if (request.resize.equals("cover", true)) {
            return CutScaleType.REGION_CROP_CENTER_CENTER
        }
        // 默认按比例缩放
        return CutScaleType.KEEP_RATIO
    }

    /**
     * Accepts every request, so this provider can serve as a catch-all.
     */
    override fun shouldProcess(request: B2HImageRequest): Boolean = true

    companion object {
        private const val TAG = "MultiMediaProvider"

        /**
         * Download listener that forwards raw image data as the second argument of loadSuccess,
         * leaving the Bitmap argument null.
         */
        class LoadImageDownloadCb(private val url: String,
                                  private val cb: ImageCallBack
        ) :
            APImageDownLoadCallback {
            override fun onSucc(rsp: APImageDownloadRsp?) {
                CSLogger.info(TAG, "loadImage onSuccess:$url")
                // A null response or null imageData is only logged, and the callback hears neither
                // success nor failure from this path.
                if (rsp?.imageData != null) {
                    CSLogger.info(TAG, "loadImage imageData success")
                    cb.loadSuccess(null, rsp.imageData)
                } else {
                    CSLogger.info(TAG, "loadImage imageData APImageDownloadRsp null $url")
                }
            }

            override fun onError(rsp: APImageDownloadRsp?, e: Exception?) {
                CSLogger.warn(TAG, "loadImage onError:$url res: $rsp e:$e")
                cb.loadFailed("load from multimedia failed $url - $e")
            }

            /**
             * Progress updates are ignored.
             */
            override fun onProcess(path: String?, percentage: Int) {}

        }


        /**
         * Display listener that turns the drawable the service hands back into a Bitmap result for
         * the callback.
         */
        class LoadDisplayer(private val url: String,
                            private val cb: ImageCallBack) :
            APDisplayer {
            override fun display(view: View?, drawable: Drawable?, sourcePath: String?) {
                // Only a BitmapDrawable counts as success; a null drawable or any other drawable
                // type is reported as a failure.
                if (drawable is BitmapDrawable) {
                    val srcBitmap: Bitmap = drawable.bitmap
                    CSLogger.info(TAG, "loadImage displayer success:$url")
                    cb.loadSuccess(srcBitmap, null)
                } else {
                    CSLogger.info(TAG, "loadImage displayer failed:$url")
                    cb.loadFailed("load from multimedia failed $url not drawable")
                }
            }

        }
    }
}
