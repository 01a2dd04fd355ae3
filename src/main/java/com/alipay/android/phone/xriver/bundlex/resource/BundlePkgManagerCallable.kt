/*
 * Adapts the manager's callDownload to a Callable so an executor can run it. call passes the
 * stored appId, version and second and returns its result unchanged.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import java.util.concurrent.Callable

class BundlePkgManagerCallable(private var manager: BundlePkgManager,
                               private var appId: String,
                               private var version: String,
                               private var second: Int) : Callable<Any?> {

    override fun call(): Any? {
        return with(manager) {
            callDownload(appId, version, second)
        }
    }
}
