/*
 * Adapts the manager's onDownloadResult to a DownloadResultCallback, binding an appId, a shared
 * result slot and a latch at construction.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.RequestToken
import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.download.DownloadResultCallback
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

class BundlePkgManagerResultCallback(private var manager: BundlePkgManager,
                                     private var appId: String,
                                     private var resultRef: Ref.ObjectRef<Any?>,
                                     private var latch: CountDownLatch) : DownloadResultCallback {

    override fun onResult(success: Boolean, bundleIds: MutableList<String>?, errorMsg: String?, token: RequestToken?) {
        with(manager) {
            // The bound appId, resultRef and latch go first, then the download outcome unchanged.
            // Whoever holds the same resultRef and latch sees whatever onDownloadResult does with
            // them.
            onDownloadResult(appId, resultRef, latch, success, bundleIds, errorMsg, token)
        }
    }
}
