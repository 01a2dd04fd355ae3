// Stand-in for the host's class-info annotation (bundle bookkeeping only). Written in Kotlin so that it
// can stand on classes and, as @file:, on Kotlin files.
package com.alipay.mobile.framework

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
annotation class MpaasClassInfo(
    val BundleName: String = "",
    val ExportJarName: String = "",
    val Level: String = "",
    val Product: String = ""
)
