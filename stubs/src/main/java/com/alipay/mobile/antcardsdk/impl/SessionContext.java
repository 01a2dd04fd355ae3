// Stand-in for the card SDK's SessionContext: the event context of a JS API call, naming its page instance.
package com.alipay.mobile.antcardsdk.impl;

public class SessionContext {
    private final String instanceId;

    public SessionContext(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    @Override
    public String toString() {
        return "SessionContext{instanceId=" + instanceId + "}";
    }
}
