/*
 * Base type for tracked mini program events: each subclass supplies the JSON form that AppTracker
 * merges and reports.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 小程序追踪事件
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public abstract class TrackEvent {
    public abstract JSONObject toJSON();
}
