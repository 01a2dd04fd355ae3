/*
 * Records a launch failure with a message. AppTracker treats any instance, subclasses included, as
 * a reason to refuse a restart, and its message becomes the reason in the no-page report.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * App Error事件
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class TrackEventError extends TrackEvent {

    protected String errMsg;

    public TrackEventError(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("errMsg", errMsg);
        return json;
    }

    @Override
    public String toString() {
        return "TrackEventError{" +
                "errMsg='" + errMsg + '\'' +
                '}';
    }
}
