/*
 * Adds nothing beyond making subclasses take a B2HApplicationContext, which BaseB2HPackage passes
 * in when it finds such a constructor by reflection.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Base class for native modules that are built with the app's B2HApplicationContext.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public abstract class B2HBaseJavaModule extends BaseJavaModule {

    public B2HBaseJavaModule(B2HApplicationContext reactContext) {
        super(reactContext);
    }
}
