/*
 * Runs the manager's runningDownload under a timeout and validates the result with checkValid.
 * Every outcome is reported to the callback: the validated result, loadTimeout on timeout, or a
 * failed result on any other error.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

suspend fun runningDownloadTask(bundlePkgManager: BundlePkgManager, second: Int, appId: String, minVersion: String, callback: LoadBundleCallback) {
    try {
        // second is in seconds. For example, 5 gives 5000 ms, and the Long literal keeps the
        // multiplication in Long.
        val ret = withTimeout(second * 1000L) {
            bundlePkgManager.runningDownload(appId)
        }
        callback.onResult(bundlePkgManager.checkValid(appId, ret, minVersion))
    } catch (ignore: TimeoutCancellationException) {
        CSLogger.error(bundlePkgManager.TAG, "runningDownloadTask timeout")
        callback.loadTimeout()
    } catch (e: Throwable) {
        CSLogger.error(bundlePkgManager.TAG, e)
        bundlePkgManager.log(appId, bundlePkgManager.localVersion, BundlePkgManager.ErrorReason.FAILED)
        // The exception message is put into the failed result, and bundleInfo is null.
        callback.onResult(LoadBundleResult(false, null, "download bundle failed: ${e.message}"))
    }
}
