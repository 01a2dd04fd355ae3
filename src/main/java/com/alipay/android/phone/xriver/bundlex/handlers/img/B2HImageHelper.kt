/*
 * Lazily looks up the multimedia image processor and image service from the micro-application
 * context, then uses the processor to tell whether raw image bytes are an animated format.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object B2HImageHelper {
    /**
     * Each lookup runs on first access only; lazy keeps the result, null included, for all later
     * calls.
     */
    private val multiMediaProcessorDelegate = lazy { multiMediaProcessorLambda() }
    private fun getMultiMediaProcessor(): MultimediaImageProcessor {
        // Throws NullPointerException if the processor lookup returned null.
        return multiMediaProcessorDelegate.value!!
    }
    private fun multiMediaProcessorLambda() : MultimediaImageProcessor? {
        return LauncherApplicationAgent.getInstance()
            .microApplicationContext
            .findServiceByInterface(MultimediaImageProcessor::class.java.name) as MultimediaImageProcessor?
    }
    private val multiMediaImageServiceDelegate = lazy { multiMediaImageServiceLambda() }
    val multiMediaImageService: MultimediaImageService?
        get() = multiMediaImageServiceDelegate.value
    private fun multiMediaImageServiceLambda(): MultimediaImageService? {
        return LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
            MultimediaImageService::class.java.name) as MultimediaImageService?
    }
    fun isGifOrAPNG(byte: ByteArray): Boolean {
        val format = getMultiMediaProcessor().parseImageFormat(byte, null)
        // A null format counts as not animated; matching is by substring, so any format name
        // containing gif or apng returns true.
        return format?.contains("gif") == true || format?.contains("apng") == true
    }
}
