/*
 * Error event with a fixed message for a failure to load the JavaScript framework; AppTracker
 * handles it like any other TrackEventError.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 加载 js 框架错误
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class TrackEventErrorJSFM extends TrackEventError {

    private static final String ERR_MSG = "load js framework error!";

    public TrackEventErrorJSFM() {
        super(ERR_MSG);
    }

}
