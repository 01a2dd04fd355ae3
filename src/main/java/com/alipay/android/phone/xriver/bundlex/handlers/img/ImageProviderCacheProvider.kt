/*
 * Keeps loaded image results in one process-wide map keyed by string, each wrapped in a soft
 * reference so the garbage collector can reclaim them under memory pressure. Callers store either
 * a Bitmap or another image object, and each fetch removes its entry while reading it. The
 * returned holder then hands its content to an ImageCallBack.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import android.graphics.Bitmap
import com.alipay.mobile.antcardsdk.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object ImageProviderCacheProvider {
    private const val TAG = "ImageProviderCacheProvider"
    private val resourceCache =
        ConcurrentHashMap<String, SoftReference<ImageProviderCache>>()

    fun fetchFromResCache(key: String): ImageProviderCache? {
        // Removing rather than reading makes each entry single-use, so a second fetch with the
        // same key returns null; null also comes back when the soft reference was already cleared.
        val ref = resourceCache.remove(key)
        val cache = ref?.get()
        CSLogger.info(TAG, "key:$key, cache:$cache")
        return cache
    }

    fun putResCache(key: String, anyMap: Any) {
        resourceCache.put(key, SoftReference(ImageProviderCache(null, anyMap)))
    }

    fun putResCache(key: String, bitmap: Bitmap) {
        resourceCache.put(key, SoftReference(ImageProviderCache(bitmap, null)))
    }

    data class ImageProviderCache(val bitmap: Bitmap?, val anyBitmap: Any?) {
        fun chooseToCallback(callBack: ImageCallBack) {
            // The non-bitmap object wins if both are set; if neither is set, the callback is never
            // called.
            if (anyBitmap != null) {
                callBack.loadSuccess(null, anyBitmap)
            } else if (bitmap != null) {
                callBack.loadSuccess(bitmap, null)
            }
        }
    }

}
