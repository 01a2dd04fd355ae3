/*
 * A no-argument function that returns BundlePkgManager.createFor applied to the stored manager.
 */
package com.alipay.android.phone.xriver.bundlex.resource

class BundlePkgManagerFunction(private var manager: BundlePkgManager) : () -> Any? {

    override fun invoke(): Any? = BundlePkgManager.createFor(manager)
}
