package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface B2HPackage {

    /**
     * Creates the list of modules (see {@link NativeModule}) to be
     * registered with the given instance of {@link B2HApplicationContext}.
     */
    List<NativeModule> createNativeModules(B2HApplicationContext reactContext);

    /**
     * Returns null unless a package overrides it, so callers must treat null as no module by that
     * name.
     */
    default NativeModule getModule(String name, B2HApplicationContext reactContext) {
        return null;
    }

}
