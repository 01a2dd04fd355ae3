/*
 * Turns the outcome of a timed download task into one call on the caller's LoadBundleCallback, and
 * logs every non-accepted outcome through the manager with a reason. A success is checked further:
 * a missing result or bundleInfo, a failed result, or a version below minVersion all become a
 * failed LoadBundleResult. An exception becomes a failure with no bundleInfo, and a timeout is
 * passed on through loadTimeout instead of onResult.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.android.phone.xriver.bundlex.utils.TimeoutTask
import com.alipay.mobile.common.helper.VersionUtils
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class NormalRunningDownloadTaskCallback(
    private var bundlePkgManager: BundlePkgManager,
    private var callback: LoadBundleCallback,
    private var appId: String,
    private var minVersion: String): TimeoutTask.TimeoutCallback<LoadBundleResult?> {

    override fun onSuccess(result: LoadBundleResult?) {
        CSLogger.debug(bundlePkgManager.TAG, "normalRunningDownloadTask success ${result}")
        // Without bundleInfo there is no downloaded version, so the log uses the manager's
        // localVersion.
        if (result == null || result.bundleInfo == null) {
            callback.onResult(LoadBundleResult(false, null, "download bundle result null"))
            bundlePkgManager.log(appId, bundlePkgManager.localVersion, BundlePkgManager.ErrorReason.FAILED)
        } else if (!result.success) {
            callback.onResult(LoadBundleResult(false, result.bundleInfo, result.errorMsg))
            bundlePkgManager.log(appId, result.bundleInfo.version, BundlePkgManager.ErrorReason.FAILED)
        } else {
            // For example, if compareVersion places a downloaded version 1.2.0 below a minVersion
            // of 1.3.0, the result is rejected and logged as NOT_MATCH. Otherwise the original
            // result object is passed through untouched.
            if (VersionUtils.compareVersion(result.bundleInfo.version, minVersion) < 0) {
                // The mismatch note is appended to the existing errorMsg. The same text then goes
                // into the new failed result.
                result.errorMsg = result.errorMsg + " download bundle version ${result.bundleInfo.version} not match below $minVersion"
                callback.onResult(LoadBundleResult(false, result.bundleInfo, result.errorMsg))
                bundlePkgManager.log(appId, result.bundleInfo.version, BundlePkgManager.ErrorReason.NOT_MATCH)
            } else {
                callback.onResult(result)
            }
            return
        }
    }

    override fun onFailure(throwable: Throwable) {
        // The log uses localVersion because no download result exists here.
        bundlePkgManager.log(appId, bundlePkgManager.localVersion, BundlePkgManager.ErrorReason.FAILED)
        CSLogger.error("updateBundleByAppId $appId, download bundle failed", throwable)
        callback.onResult(LoadBundleResult(false, null, "download bundle failed result null"))
    }

    override fun onTimeout() {
        bundlePkgManager.log(appId, bundlePkgManager.localVersion, BundlePkgManager.ErrorReason.TIMEOUT)
        CSLogger.error("updateBundleByAppId $appId, timeout")
        // A timeout is reported only through loadTimeout, not through onResult.
        callback.loadTimeout()
    }
}
