// Stand-in for the host card-integration JS callback: answers one JS API call.
package com.alipay.mobile.cardintegration.protocol;

public interface ACIJSCallback {
    void invoke(Object result);

    void invokeAndKeepAlive(Object result, boolean keepAlive);

    String getCallbackId();
}
