/*
 * A single-method callback, so a download routine can hand its outcome back to whoever started it,
 * whether or not the package arrived.
 */
package com.alipay.android.phone.xriver.bundlex.devtools;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Answer of a debug (playground) package download: the local path of the downloaded package, or
 * null when the download failed.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface DonwloadPkgCallback {
    void onFinish(String path);
}
