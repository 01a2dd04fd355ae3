/*
 * Serves image loads for the rendering engine by handing each request to the first image provider
 * that claims it and relaying that provider's result to the engine's listener. `loadImage`
 * validates the URL and turns options into strings before building a `B2HImageRequest`.
 * `loadImageAsync` then walks the fixed provider list in order. A provider's success passes a
 * bitmap or raw data to the listener, and a failure is reported to monitoring and then passed on
 * as the message. `cancel` goes out to every provider, since a tag does not say which provider
 * issued it.
 */
package com.alipay.android.phone.xriver.bundlex.handlers

import android.graphics.Bitmap
import com.alipay.android.phone.xriver.bundlex.ACMicroApp
import com.alipay.android.phone.xriver.bundlex.handlers.img.ApkLocalResources
import com.alipay.android.phone.xriver.bundlex.handlers.img.B2HImageRequest
import com.alipay.android.phone.xriver.bundlex.handlers.img.GenQRImageProvider
import com.alipay.android.phone.xriver.bundlex.handlers.img.ImageCallBack
import com.alipay.android.phone.xriver.bundlex.handlers.img.ImageProvider
import com.alipay.android.phone.xriver.bundlex.handlers.img.MultiMediaProvider
import com.alipay.android.phone.xriver.bundlex.handlers.img.TarResources
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.platform.handler.ICKImageExHandler
import com.antfin.cube.platform.handler.ICKImageHandler

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class B2HImageHandlerV2(private val app : ACMicroApp) : ICKImageExHandler {
    private val TAG : String? = "B2HImageHandlerV2"
    /**
     * Provider order is the priority order: the first one whose `shouldProcess` accepts a request
     * takes it, so a later provider never sees a request an earlier one also matches.
     */
    private lateinit var b2HImageProcessor: List<ImageProvider>
    init {
        b2HImageProcessor =  mutableListOf(
            GenQRImageProvider(),
            ApkLocalResources(),
            TarResources(app),
            MultiMediaProvider()
        )
    }

    /**
     * Returns the tag from the accepting provider's `load`. If no provider accepts, it returns the
     * request's own tag and the listener is never called.
     */
    private fun loadImageAsync(request : B2HImageRequest,listener: ICKImageExHandler.LoadImageExListener ): String {
        for (processor in b2HImageProcessor){
            if(processor.shouldProcess(request)){
                return processor.load(request,object : ImageCallBack {
                    override fun loadSuccess(bitmap: Bitmap?, byteArray: Any?) {
                        CSLogger.info(TAG,"loadImage onSuccess:${request.url} res is bitmap ${bitmap != null}, byte ${byteArray != null}")
                            // A bitmap wins over raw data when both are present; if both are null,
                            // the listener gets no callback.
                            if (bitmap != null) {
                                listener.onBitmapLoaded(bitmap)
                            } else if (byteArray != null) {
                                listener.onBitmapLoaded(byteArray)
                            }
                    }

                    override fun loadFailed(msg: String) {
                        CSLogger.warn(TAG,"loadImage onError:${request.url} res: ${msg}")
                        // Monitoring is wrapped so that a failure in reporting cannot stop the
                        // listener from hearing about the failed load.
                        try {
                            val instanceId = request.appEngineId
                            B2HMonitorManager.getInstance().logNetworkPerformanceError(instanceId,request.url,  "",msg)
                        } catch (e: java.lang.Exception) {
                            CSLogger.error(TAG,"report monitor error" + e.message)
                        }
                        // The failure reaches the listener through the same `onBitmapLoaded`
                        // callback, carrying the message string instead of image data.
                        listener.onBitmapLoaded(msg)
                    }
                })
            }
        }
        return request.tag
    }

    override fun loadImage(
        url: String?,
        width: Int,
        height: Int,
        options: Map<String, Any>?,
        listener: ICKImageExHandler.LoadImageExListener?
    ): String {
        // Null or empty URLs and a null listener are rejected up front, returning an empty tag
        // without touching any provider.
        if(checkValid(url) && listener != null) {
            val transfromedOptions = mapOptions(options)
            val request = B2HImageRequest(url!!,height,width,transfromedOptions)
            return loadImageAsync(request,listener)
        } else {
            CSLogger.warn(TAG,"loadImage url is null or empty")
            return ""
        }
    }

    private fun mapOptions(options: Map<String, Any>?) : Map<String,String>?{
        // Each value is flattened with `toString()`, so `{"radius": 4}` becomes `{"radius": "4"}`.
        // Null options stay null.
        return options?.map{ (key,value) -> key to value.toString()}?.toMap()
    }

    private fun checkValid(url : String?) : Boolean {
        if(url.isNullOrEmpty()) {
            return false
        }
        return true
    }

    override fun cancel(tag: String?) {
        // A null or empty tag is ignored. Otherwise every provider receives the cancel, whether or
        // not it issued that tag.
        if(!tag.isNullOrEmpty()){
            for (processor in b2HImageProcessor) {
                processor.cancel(tag)
            }
        }
    }

    /**
     * do nothing
     */
    override fun loadImage(
        url: String?,
        width: Int,
        height: Int,
        options: Map<String, Any>?,
        listener: ICKImageHandler.LoadImageListener?
    ): String {
        // The listener is never invoked, and the empty string tells the caller there is nothing to
        // cancel.
        return ""
    }
}
