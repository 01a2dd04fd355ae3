/*
 * Looks up what the framework has installed for an app id, decides whether that meets the minimum
 * version taken from the start params, and, when it does not, asks the dynamic release API for the
 * bundle and answers the callback with one LoadBundleResult. updateBundleByAppId is the entry
 * point: it records localVersion first, answers at once when no update is needed, and otherwise
 * hands off to a background path. On the blocking side, callDownload waits on a latch that
 * onDownloadResult releases. On the coroutine side, runningDownload suspends until its callback
 * has the continuation. checkValid turns a raw answer into a success, or a failure with a logged
 * reason.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import android.os.Bundle
import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.DynamicReleaseApi
import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.RequestToken
import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.download.DownloadResultCallback
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.android.phone.xriver.bundlex.utils.TimeoutTask
import com.alipay.mobile.common.helper.VersionUtils
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.MpaasClassInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Installed bundles are the host's TS packages; an update asks the host's dynamic release to fetch
 * the app's bundle and answers the LoadBundleCallback once: onResult, or loadTimeout. Two paths:
 * (a) a blocking download on an urgent thread under TimeoutTask, (b) a coroutine under withTimeout,
 * chosen by the config "bundle2h_enable_coroutine_download" (yes/no, default no).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class BundlePkgManager : BundleManager {
    val TAG: String = "BundlePkgManager"

    /** Version installed when the last update started; used when a failure has no bundle info. */
    @Volatile
    var localVersion: String? = null

    enum class ErrorReason {
        FAILED, NOT_MATCH, TIMEOUT
    }

    /**
     * Built once, on first use, and only by the coroutine path, so a manager that only takes the
     * blocking path never creates a scope.
     */
    private val downloadScope: CoroutineScope by lazy { BundlePkgManagerFunction(this).invoke() as CoroutineScope }

    override fun getBundleInfoByAppId(appId: String): BundleInfo {
        // Any throwable from the lookup, or an answer that is not a map, leaves info null, so
        // path, gav and version all come out empty and needUpdate then asks for an update.
        val info = try {
            LauncherApplicationAgent.getInstance().bundleContext.findTSPackageInfoByAppId(appId) as? Map<*, *>
        } catch (e: Throwable) {
            CSLogger.error(TAG, e)
            null
        }
        val path = info?.get("path") as? String ?: ""
        val gav = info?.get("gav") as? String ?: ""
        // The version is the last ':'-separated token of gav, e.g. "bundle:name:1.2.3" gives "1.2.3".
        val version = if (gav.isEmpty()) "" else gav.substringAfterLast(':')
        return BundleInfo(appId, version, path, gav, false)
    }

    /**
     * From the start params: "minVersion" (default "0"), "updateFallBack" (default "") and
     * "updateTimeout" in seconds (default DEFAULT_TIMEOUT_SECONDS).
     */
    override fun getPkgStrategy(params: Bundle): PkgStrategy {
        // Values are read with get and toString, so a number works as well as a string; an empty
        // or absent minVersion becomes "0".
        val minVersion = params.get("minVersion")?.toString()
        val fallBack = params.get("updateFallBack")?.toString() ?: ""
        // A value that is not a whole number, such as "2.5" or "abc", falls back to 10 seconds;
        // "30" gives 30.
        val timeout = params.get("updateTimeout")?.toString()?.toIntOrNull() ?: DEFAULT_TIMEOUT_SECONDS
        return PkgStrategy(if (minVersion.isNullOrEmpty()) "0" else minVersion, fallBack, timeout)
    }

    override fun log(appId: String, localVersion: String?, reason: ErrorReason) {
        CSLogger.error(TAG, "updateBundleByAppId $appId failed, reason: $reason, version: $localVersion")
    }

    override fun needUpdate(appId: String, minVer: String): Boolean {
        val info = getBundleInfoByAppId(appId)
        // A missing path or an empty version counts as nothing installed.
        if (info.path.isEmpty() || info.version.isEmpty()) {
            return true
        }
        // Otherwise an update is needed only when compareVersion ranks the installed version below
        // minVer, for example installed 1.2.0 against a minimum of 1.3.0.
        return VersionUtils.compareVersion(info.version, minVer) < 0
    }

    override fun updateBundleByAppId(appId: String, minVersion: String, timeoutSeconds: Int, cb: LoadBundleCallback,
                                     pkgStrategy: PkgStrategy) {
        val local = getBundleInfoByAppId(appId)
        // Stored before the check so that checkValid can still log a version when a later answer
        // carries no bundle info.
        localVersion = local.version
        if (!needUpdate(appId, minVersion)) {
            CSLogger.info(TAG, "updateBundleByAppId $appId, installed ${local.version} meets $minVersion")
            cb.onResult(LoadBundleResult(true, local, ""))
            return
        }
        val second = if (timeoutSeconds > 0) timeoutSeconds else DEFAULT_TIMEOUT_SECONDS
        CSLogger.info(TAG, "updateBundleByAppId $appId, local ${local.version}, min $minVersion, timeout $second s, $pkgStrategy")
        // The config is read on every update, so a change applies from the next call; when it is
        // absent the answer is false and the urgent-thread path runs.
        if (B2HConfigCacheProvider.getConfigYesNo(KEY_COROUTINE_DOWNLOAD, false)) {
            downloadScope.launch {
                runningDownloadTask(this@BundlePkgManager, second, appId, minVersion, cb)
            }
        } else {
            B2HThreadUtil.postUrgent(BundlePkgManagerRunnable(this, second, appId, cb, minVersion))
        }
    }

    suspend fun runningDownload(appId: String): LoadBundleResult = suspendCancellableCoroutine {
        hostDownload(appId, RunningDownloadResultCallback(this, appId, it))
    }

    /** Same rules as NormalRunningDownloadTaskCallback: failures and too-old versions become failed results. */
    fun checkValid(appId: String, ret: LoadBundleResult, minVersion: String): LoadBundleResult {
        val info = ret.bundleInfo
        // With no info there is no downloaded version to report, so the version recorded when the
        // update started is logged instead.
        if (info == null) {
            log(appId, localVersion, ErrorReason.FAILED)
            return LoadBundleResult(false, null, "download bundle result null")
        }
        if (!ret.success) {
            log(appId, info.version, ErrorReason.FAILED)
            return LoadBundleResult(false, info, ret.errorMsg)
        }
        // For example, a minimum of 2.0.0 and a downloaded 1.9.0 give a negative compareVersion,
        // so the result becomes a NOT_MATCH failure whose message names both versions.
        if (VersionUtils.compareVersion(info.version, minVersion) < 0) {
            log(appId, info.version, ErrorReason.NOT_MATCH)
            return LoadBundleResult(false, info, ret.errorMsg + " download bundle version ${info.version} not match below $minVersion")
        }
        return ret
    }

    /** Blocks up to second seconds for the host's answer; null when none came. */
    fun callDownload(appId: String, version: String, second: Int): Any? {
        val resultRef = Ref.ObjectRef<Any?>()
        val latch = CountDownLatch(1)
        CSLogger.info(TAG, "callDownload $appId, min version $version")
        hostDownload(appId, BundlePkgManagerResultCallback(this, appId, resultRef, latch))
        // After a timeout the method still returns whatever the callback has stored so far, which
        // is null if it has not run.
        if (!latch.await(second.toLong(), TimeUnit.SECONDS)) {
            CSLogger.warn(TAG, "callDownload $appId, no answer in $second s")
        }
        return resultRef.element
    }

    fun onDownloadResult(appId: String, resultRef: Ref.ObjectRef<Any?>, latch: CountDownLatch, success: Boolean,
                         bundleIds: MutableList<String>?, errorMsg: String?, token: RequestToken?) {
        try {
            CSLogger.info(TAG, "onDownloadResult $appId, success $success, bundleIds $bundleIds, errorMsg $errorMsg, token $token")
            // The bundle info is read again from the installed packages instead of being built
            // from bundleIds, so it shows what the host holds after the download.
            resultRef.element = LoadBundleResult(success, getBundleInfoByAppId(appId), errorMsg ?: "")
        } finally {
            // Counting down in finally releases callDownload even when building the result throws;
            // the ref then stays empty.
            latch.countDown()
        }
    }

    fun downloadBundle(second: Int, appId: String, cb: LoadBundleCallback, minVersion: String) {
        @Suppress("UNCHECKED_CAST")
        val task = BundlePkgManagerCallable(this, appId, minVersion, second) as Callable<LoadBundleResult?>
        // second * 1000L is computed as a Long, so 10 seconds becomes 10000 ms with no Int
        // overflow; the outcome goes to NormalRunningDownloadTaskCallback along with the callback
        // and the minimum.
        TimeoutTask().executeWithTimeout(task, second * 1000L, NormalRunningDownloadTaskCallback(this, cb, appId, minVersion))
    }

    private fun hostDownload(appId: String, callback: DownloadResultCallback) {
        val context = LauncherApplicationAgent.getInstance().applicationContext
        DynamicReleaseApi.getInstance(context).requireBundle(appId, callback)
    }

    companion object {
        private const val KEY_COROUTINE_DOWNLOAD = "bundle2h_enable_coroutine_download"
        const val DEFAULT_TIMEOUT_SECONDS = 10

        /**
         * Created when the companion is initialised, through BundlePkgManagerDefaultFunction.
         */
        @JvmField
        val INSTANCE: BundlePkgManager = BundlePkgManagerDefaultFunction().invoke() as BundlePkgManager

        /** The shared manager. */
        fun createDefault(): Any? = BundlePkgManager()

        /** The coroutine scope a manager runs its downloads in. */
        fun createFor(m: BundlePkgManager): Any? =
            CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName(m.TAG))
    }
}
