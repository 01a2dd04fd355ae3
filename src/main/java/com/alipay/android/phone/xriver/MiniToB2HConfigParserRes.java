/*
 * Carries the bundleName taken from a matched switch config entry; the name may be null, and only
 * classes in this package can read it.
 */
package com.alipay.android.phone.xriver;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class MiniToB2HConfigParserRes {

    private String bundleName;

    public MiniToB2HConfigParserRes(String bundleName) {
        this.bundleName = bundleName;
    }

    String getBundleName() {
        return bundleName;
    }

}
