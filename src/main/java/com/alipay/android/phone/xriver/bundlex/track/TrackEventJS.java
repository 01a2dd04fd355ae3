/*
 * Wraps a JSON parameter object from the JavaScript side and returns it unchanged as its JSON
 * form; AppTracker reads its "appLaunch" entry for the no-page report.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class TrackEventJS extends TrackEvent {
    private JSONObject mParams;

    public TrackEventJS(JSONObject params) {
        mParams = params;
    }

    @Override
    public JSONObject toJSON() {
        // The stored object itself is returned, so changes made by a caller reach this event.
        return mParams;
    }

    @Override
    public String toString() {
        return "TrackEventJS{" +
                "mParams=" + (mParams != null ? mParams.toString() : "null") +
                '}';
    }
}
