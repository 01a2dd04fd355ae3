/*
 * Declares a marker annotation for methods only; with CLASS retention it is kept in class files
 * but cannot be read through reflection at runtime.
 */
package com.alipay.android.phone.xriver.bundlex.common;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface CallByNative {
}
