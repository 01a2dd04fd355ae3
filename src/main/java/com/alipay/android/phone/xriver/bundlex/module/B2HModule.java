/*
 * Runtime retention is needed because the marker is read by reflection while the app runs; with
 * class or source retention, getAnnotation would find nothing. Only types can carry it, and all
 * three flags default to false when omitted.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a native module class and names it; read at run time to build its B2HModuleInfo.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface B2HModule {

    /**
     * The name JS requires the module by.
     */
    String name();

    boolean canOverrideExistingModule() default false;

    /**
     * When true the module is created as soon as the registry is built, not on first use.
     */
    boolean needsEagerInit() default false;

    boolean isCxxModule() default false;
}
