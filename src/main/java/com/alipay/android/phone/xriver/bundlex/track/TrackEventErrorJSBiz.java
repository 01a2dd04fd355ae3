/*
 * Error event with a fixed message for a failure to load business JavaScript; as a TrackEventError
 * it blocks restarts and supplies the no-page reason.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 加载业务 js 错误
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class TrackEventErrorJSBiz extends TrackEventError {

    private static final String ERR_MSG = "load biz js error!";

    public TrackEventErrorJSBiz() {
        super(ERR_MSG);
    }

}
