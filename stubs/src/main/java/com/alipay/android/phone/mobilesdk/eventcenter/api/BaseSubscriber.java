// Stand-in for the host's event-center subscriber base: intercept() picks the events it wants, onEvent()
// handles them (at once on the posting thread when shouldRunImmediately(), else on a worker thread).
package com.alipay.android.phone.mobilesdk.eventcenter.api;

public abstract class BaseSubscriber<T> {
    public boolean intercept(T event) {
        return true;
    }

    public abstract Void onEvent(T event, EventContext eventContext) throws Throwable;

    public boolean shouldRunImmediately() {
        return false;
    }

    public String getBizcode() {
        return getClass().getName();
    }
}
