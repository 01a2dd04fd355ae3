/*
 * Serves image requests whose URL starts with "/" by reading the bytes from the owning app's
 * package. shouldProcess selects such requests, and load strips the prefix, builds an appId_path
 * key and answers from the shared resource cache when it can. On a miss, load posts a
 * LoadRunnable, which reads the resource, caches either raw animated bytes or a decoded Bitmap
 * under that key, and reports to the callback. The app and its package are held only weakly, so
 * either may be gone by the time it is used.
 */
package com.alipay.android.phone.xriver.bundlex.handlers.img

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.alipay.android.phone.xriver.bundlex.ACMicroApp
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.antcardsdk.cubeapp.IACApp
import com.alipay.mobile.antcardsdk.cubeapp.model.IACPkg
import com.alipay.mobile.framework.MpaasClassInfo

import java.lang.ref.WeakReference

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class TarResources(app : IACApp) : ImageProvider {

    /**
     * Held weakly so this provider does not keep the app alive; once the app is collected, load
     * reports failure.
     */
    private lateinit var weakApp: WeakReference<IACApp>

    init{
        weakApp = WeakReference(app)
    }

    override fun load(request: B2HImageRequest, callBack: ImageCallBack): String {
        // drop the leading local resource prefix
        val url = request.url.substring(1)
        val appTag = request.sceneId
        val app = weakApp.get()
        if (app != null) {
            val appId = app.id
            // For example, appId "A1" and "img/a.png" give the key "A1_img/a.png", which
            // LoadRunnable also uses for writing.
            val tarImageCacheKey = getTarImageCacheKey(appId, url)
            val textureProvider = ImageProviderCacheProvider.fetchFromResCache(tarImageCacheKey)
            if (textureProvider != null) {
                CSLogger.info(TAG, "loadImage getBundleBitmap from cache success $tarImageCacheKey")
                // A cache hit answers synchronously, with no background work.
                textureProvider.chooseToCallback(callBack)
                return request.tag
            }
            // If the app is not an ACMicroApp, the reference wraps null and the runnable reports
            // failure; in every case, the result arrives through callBack from the posted
            // runnable.
            B2HThreadUtil.postUrgent(LoadRunnable(tarImageCacheKey, WeakReference((app as? ACMicroApp)?.appPkg ), url, callBack))
        } else {
            CSLogger.warn(TAG, "loadImage pkg is null $appTag")
            callBack.loadFailed("包内资源获取失败：app 为空 $appTag")
        }
        return request.tag
    }

    override fun shouldProcess(request: B2HImageRequest): Boolean {
        if (request.url.startsWith(LOCAL_RES_PREFIX)) {
            CSLogger.info(TAG, "loadImage url is localResource:$request")
            return true
        }
        return false
    }

    override fun cancel(tag: String) {
        super.cancel(tag)
    }

    fun getTarImageCacheKey(appId: String, url: String): String {
        return "${appId}_${url}"
    }

    companion object {

        private const val TAG = "TarResources"

        private const val LOCAL_RES_PREFIX = "/"

        class LoadRunnable(private val cacheKey: String, private val pkg : WeakReference<IACPkg> , private val url: String, private val callBack: ImageCallBack) :
            Runnable {
            override fun run() {
                // The package may have been collected between posting and running.
                if (pkg.get() == null) {
                    callBack.loadFailed("包内资源获取失败：package /callBack 为空 $url")
                    return
                }
                val resource = pkg.get()!!.getResource(url)
                if (resource is ByteArray) {
                    // GIF and APNG data are cached as raw bytes and passed as the second callback
                    // argument, without decoding.
                    if (B2HImageHelper.isGifOrAPNG(resource)) {
                        CSLogger.info(TAG, "loadImage getBundle tar image gif or apng success:$cacheKey")
                        ImageProviderCacheProvider.putResCache(cacheKey, resource)
                        callBack.loadSuccess(null, resource)
                    } else {
                        CSLogger.info(TAG, "loadImage getBundle tar image success:$cacheKey")
                        // decodeByteArray returns null for data it cannot decode.
                        val bmp: Bitmap? = BitmapFactory.decodeByteArray(resource, 0, resource.size)
                        if (bmp != null) {
                            ImageProviderCacheProvider.putResCache(cacheKey, bmp)
                            callBack.loadSuccess(bmp, null)
                        } else {
                            // Failed decodes are not cached, so a later request for the same key
                            // tries again.
                            callBack.loadFailed("包内资源解码失败：$url")
                        }
                    }
                } else {
                    callBack.loadFailed("包内资源获取失败：$url")
                }
            }
        }

    }
}
