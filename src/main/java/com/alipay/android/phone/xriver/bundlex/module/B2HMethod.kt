package com.alipay.android.phone.xriver.bundlex.module

import com.alipay.mobile.framework.MpaasClassInfo
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 模版 jsbridge 接口注解
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
@Retention(AnnotationRetention.RUNTIME)
annotation class B2HMethod(val isBlockingSynchronousMethod: Boolean = false)
