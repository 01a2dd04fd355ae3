// Stand-in for the host's component-service interface that hands out the prefer-bundle subscriber.
package com.alipay.mobile.framework.minicore_compomentservices.api;

import com.alipay.android.phone.mobilesdk.eventcenter.api.BaseSubscriber;

public interface MiniToB2HPreferBundleSubscriberCompService {
    BaseSubscriber<?> getSubscriber();
}
