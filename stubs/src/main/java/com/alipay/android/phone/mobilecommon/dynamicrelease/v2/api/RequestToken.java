// Stand-in for the host's dynamic-release request token: identifies one requireBundle request.
package com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api;

import java.util.concurrent.atomic.AtomicLong;

public class RequestToken {
    private static final AtomicLong SEQ = new AtomicLong();
    private final long id = SEQ.incrementAndGet();
    private final String appId;

    public RequestToken(String appId) {
        this.appId = appId;
    }

    public long getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "RequestToken{" + id + ", " + appId + "}";
    }
}
