/*
 * A plain value pair with public mutable fields. The no-arg constructor leaves both fields null,
 * which toString prints as "null". The two-arg constructor fills them directly without any checks.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Result of preloading one card: the card's preload id and the result code as text (an int, e.g.
 * "0" for success).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class PreloadResult {
    public String preloadId;
    public String result;

    public PreloadResult() {
    }

    public PreloadResult(String preloadId, String result) {
        this.preloadId = preloadId;
        this.result = result;
    }

    @Override
    public String toString() {
        return "PreloadResult{preloadId=" + preloadId + ", result=" + result + "}";
    }
}
