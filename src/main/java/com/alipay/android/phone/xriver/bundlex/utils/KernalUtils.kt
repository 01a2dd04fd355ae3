/*
 * Works out once, and caches, whether the application is debuggable, using the logging context's
 * application context.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import android.content.Context
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.common.logging.util.LoggingUtil
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Level = "product", Product = "")
object KernalUtils {

    private val debugModeLazy = lazy {
        // Any Throwable, such as a failure to get the log context, makes the cached answer false.
        try {
            val rpcContext: Context = LoggerFactory.getLogContext().applicationContext
            LoggingUtil.isDebuggable(rpcContext)
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    val isDebugMode get() = debugModeLazy.value

}
