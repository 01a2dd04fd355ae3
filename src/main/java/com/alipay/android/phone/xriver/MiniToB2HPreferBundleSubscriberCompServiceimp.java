/*
 * Hands out the subscriber for this feature. Each getSubscriber call writes a trace log line and
 * returns a new MiniToB2HPreferBundleSubscriber. Because that class keeps its appIds list in a
 * static field, the separate instances still share one loaded list.
 */
package com.alipay.android.phone.xriver;

import com.alipay.android.phone.mobilesdk.eventcenter.api.BaseSubscriber;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.minicore_compomentservices.api.MiniToB2HPreferBundleSubscriberCompService;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration",ExportJarName = "api",Level = "product",Product = "")
public class MiniToB2HPreferBundleSubscriberCompServiceimp implements MiniToB2HPreferBundleSubscriberCompService {

    public static final String TAG = "MiniToB2HPreferBundleSubscriberCompServiceimp";

    public MiniToB2HPreferBundleSubscriberCompServiceimp() {
    }

    @Override
    public BaseSubscriber<?> getSubscriber() {
        LoggerFactory.getTraceLogger().info(TAG,"getSubscriber");
        return new MiniToB2HPreferBundleSubscriber();
    }

}
