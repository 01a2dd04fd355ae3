/*
 * Connects a DownloadResultCallback to a suspended coroutine. The download outcome resumes the
 * continuation with a LoadBundleResult.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.RequestToken
import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.download.DownloadResultCallback
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo
import kotlinx.coroutines.CancellableContinuation

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class RunningDownloadResultCallback(private var bundlePkgManager: BundlePkgManager,
                                    private var appId: String,
                                    private var continuation: CancellableContinuation<LoadBundleResult>) : DownloadResultCallback {
    override fun onResult(success: Boolean, bundleIds: MutableList<String>?, errorMsg: String?, token: RequestToken?) {
        CSLogger.info(bundlePkgManager.TAG, "updateBundleByAppId $appId, success $success, bundleIds $bundleIds, errorMsg $errorMsg, token $token")
        // The bundleInfo is looked up by appId when the result arrives, not taken from bundleIds.
        // A null errorMsg becomes an empty string. If the continuation was already cancelled, the
        // result is handed to RunningDownloadFailureHandler, which drops it.
        continuation.resume(LoadBundleResult(success, bundlePkgManager.getBundleInfoByAppId(appId), errorMsg ?: ""), RunningDownloadFailureHandler)
    }
}
