/*
 * Wraps BundlePkgManager.createDefault as a no-argument function that returns its result.
 */
package com.alipay.android.phone.xriver.bundlex.resource

class BundlePkgManagerDefaultFunction : () -> Any? {

    override fun invoke(): Any? = BundlePkgManager.createDefault()
}
