/*
 * Adapts the manager's downloadBundle to a Runnable so it can be handed to a thread or executor.
 */
package com.alipay.android.phone.xriver.bundlex.resource

class BundlePkgManagerRunnable(private var manager: BundlePkgManager,
                               private var second: Int,
                               private var appId: String,
                               private var callback: LoadBundleCallback,
                               private var minVersion: String
                               ) : Runnable {

    override fun run() {
        with(manager) {
            // The arguments keep the constructor's order: second, appId, callback, minVersion.
            downloadBundle(second, appId, callback, minVersion)
        }
    }
}
