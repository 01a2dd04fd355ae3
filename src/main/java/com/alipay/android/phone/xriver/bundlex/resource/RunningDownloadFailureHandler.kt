/*
 * A cancellation handler for resuming a download continuation. It ignores the throwable, the
 * undelivered result and the context, so nothing extra happens if the waiter was cancelled.
 */
package com.alipay.android.phone.xriver.bundlex.resource

import com.alipay.mobile.framework.MpaasClassInfo
import kotlin.coroutines.CoroutineContext

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object RunningDownloadFailureHandler : (Throwable, LoadBundleResult, CoroutineContext) -> Unit {
    override fun invoke(throwable: Throwable, result: LoadBundleResult, context: CoroutineContext) {
        //do nothing
    }
}
