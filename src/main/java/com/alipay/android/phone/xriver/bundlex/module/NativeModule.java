package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A native module whose @B2HMethod methods JS can call through the "b2h" module.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface NativeModule {

    /**
     * @return the name JS uses to require this module
     */
    String getName();

    /**
     * @return {@code true} if this module may replace an earlier module of the same name
     */
    boolean canOverrideExistingModule();

    /**
     * Called once, when the module exists and the JS instance is initialized.
     */
    void initialize();

    /**
     * Called when the module is released.
     */
    void onDispose();
}
