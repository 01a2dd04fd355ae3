// Stand-in for the host's IRejectListener: told about a task a thread pool rejected.
package com.alipay.mobile.framework.service.common;

public interface IRejectListener {
    void onReject(Runnable runnable);
}
