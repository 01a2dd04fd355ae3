/*
 * Serves images whose URL starts with the local-resource prefix. load takes the resource name from
 * the URL's Android query parameter and answers from the shared resource cache when it can.
 * Otherwise it posts a LoadRunnable to an urgent worker. The runnable reads emotion names from
 * bundled webp assets and all other names through the bundle bitmap helper, caching each decoded
 * bitmap before calling back.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.alipay.android.phone.xriver.bundlex.handlers.AlipayHandlerUtil
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil
import com.alipay.mobile.antcardsdk.CSLogger
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.framework.MpaasClassInfo
import com.alipay.mobile.framework.locale.LocaleHelper
import java.io.IOException
import java.io.InputStream

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class ApkLocalResources : ImageProvider {

    companion object {
        private val localResPrefix = "localResource"
        private val emotionPrefix = "emotion"
        private val TAG = "ApkLocalResources"

        /**
         * Does the cache-miss work away from load's caller, so results reach cb from the worker
         * rather than from within load.
         */
        class LoadRunnable(
            private val androidResStr: String,
            private val split: String,
            private val width: Int,
            private val height: Int,
            private val cb: ImageCallBack
        ) : Runnable {
            override fun run() {
                if (androidResStr.startsWith(emotionPrefix)) {
                    // A malformed emotion name yields a null key, which is passed as empty so
                    // getEmotionByName reports failure instead of opening an asset.
                    getEmotionByName(
                        androidResStr, getEmotionKey(androidResStr) ?: "",
                        cb
                    )
                } else {
                    CSLogger.info(TAG, "loadImage getBundleBitmap $androidResStr")
                    getBundleBitmap(androidResStr, split, width, height, cb)
                }
            }

            private fun getEmotionByName(
                androidResStr: String,
                resName: String,
                cb: ImageCallBack
            ) {
                var inputStream: InputStream? = null
                try {
                    if (resName.isEmpty()) {
                        cb.loadFailed("get local getEmotionByName by name failed on $resName - $androidResStr")
                        return
                    }
                    // The cache is checked under the raw name, which matches load's key because
                    // emotion names never get the locale suffix.
                    val bitmap = ImageProviderCacheProvider.fetchFromResCache(androidResStr)
                    if (bitmap != null && bitmap.bitmap != null) {
                        cb.loadSuccess(bitmap.bitmap, null)
                        return
                    }

                    // Emotion images are bundled as webp assets
                    val context = LoggerFactory.getLogContext().applicationContext
                    // For "emotion$abc" the key is "abc", so this opens emotions/abc.webp.
                    val filePath = "emotions/$resName.webp"
                    inputStream = context.resources.assets.open(filePath, 1)
                    // decodeStream returns null for data it cannot decode; that case is reported
                    // as a failure below and nothing is cached.
                    val shareBitmap = BitmapFactory.decodeStream(inputStream)
                    if (shareBitmap != null) {
                        ImageProviderCacheProvider.putResCache(androidResStr, shareBitmap)
                    }
                    if (shareBitmap != null) {
                        cb.loadSuccess(shareBitmap, null)
                    } else {
                        cb.loadFailed("get local res name failed on $resName")
                    }
                } catch (e: Exception) {
                    // Any exception, including a missing asset, becomes loadFailed, and the
                    // finally block still closes the stream.
                    CSLogger.error("loadImage", e)
                    cb.loadFailed("loadImageError $resName")
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e1: IOException) {
                        CSLogger.error("loadImage", e1)
                    }
                }
            }

            fun getBundleBitmap(
                androidResStr: String,
                split: String,
                width: Int,
                height: Int,
                cb: ImageCallBack
            ) {
                // The split pattern is passed through unchanged; load always supplies a regex for
                // a literal '$'.
                val bitmap = AlipayHandlerUtil.getBundleBitmap(null, androidResStr, split, width, height)
                if (bitmap != null) {
                    // Cached under the locale-aware key, so load's lookup for the same name in the
                    // same locale finds it.
                    ImageProviderCacheProvider.putResCache(getLocalImageCacheKey(androidResStr), bitmap)
                    CSLogger.info(TAG, "loadImage getLocalBitmap success:$androidResStr")
                    cb.loadSuccess(bitmap, null)
                } else {
                    CSLogger.info(TAG, "loadImage getLocalBitmap failed:$androidResStr")
                    cb.loadFailed("本地获取资源失败：$androidResStr")
                }
            }
        }

        /**
         * Non-emotion names get the current locale descriptor appended, so "icon" becomes
         * "icon_<descriptor>" and a bitmap cached in one locale is not served in another; empty
         * and emotion names are used as is.
         */
        private fun getLocalImageCacheKey(resName: String): String {
            return if (TextUtils.isEmpty(resName) || resName.startsWith("emotion")) {
                resName
            } else {
                "${resName}_${LocaleHelper.getInstance().alipayLocaleDes}"
            }
        }

        // Emotion resources have the form "<emotionPrefix>$<key>"; returns the key
        private fun getEmotionKey(androidRes: String?): String? {
            if (androidRes != null && androidRes.startsWith(emotionPrefix)) {
                // Splits on a literal '$': "emotion$abc" gives two parts and returns "abc", while
                // "emotion$a$b" gives three and returns null.
                val strings = androidRes.split(Regex("\\$"))
                if (strings.size == 2) {
                    return strings[strings.size - 1]
                }
            }
            return null
        }
    }


    override fun cancel(tag: String) {
        super.cancel(tag)
    }

    override fun load(request: B2HImageRequest, callBack: ImageCallBack): String {
        // Only the Android query parameter is used; a URL without it, or with it empty, fails at
        // once.
        val androidResStr = getAndroidResStr(request.url)
        if (androidResStr.isNullOrEmpty()) {
            CSLogger.warn(TAG, "loadImage url is not localResource:$request")
            callBack.loadFailed("不支持的Uri $request")
            return request.tag
        }
        val localImageCacheKey = getLocalImageCacheKey(androidResStr)
        val fetchFromResCache1 = ImageProviderCacheProvider.fetchFromResCache(localImageCacheKey)
        if (fetchFromResCache1 != null) {
            // When a cached entry has anyBitmap set, that value is delivered instead of bitmap.
            if (fetchFromResCache1.anyBitmap != null) {
                callBack.loadSuccess(null, fetchFromResCache1.anyBitmap)
            } else {
                callBack.loadSuccess(fetchFromResCache1.bitmap, null)
            }
            return request.tag
        }
        // On a cache miss, loading happens in the posted runnable, so the callback fires from
        // there rather than within this call.
        B2HThreadUtil.postUrgent(
            LoadRunnable(
                androidResStr as String,
                "\\$",
                request.width,
                request.height,
                callBack
            )
        )
        // Returns request.tag on every path, including when the load is still pending on the
        // worker.
        return request.tag
    }

    private fun getAndroidResStr(url: String): String? {
        val uri = Uri.parse(url)
        return uri?.getQueryParameter("Android")
    }

    /**
     * Only the prefix is checked here; a matching URL can still fail in load if it lacks the
     * Android parameter.
     */
    override fun shouldProcess(request: B2HImageRequest): Boolean {
        return request.url.startsWith(localResPrefix)
    }
}
