// Stand-in for the host's AOP hook interface of Activity.onPause.
package com.alipay.dexaop.stub.android.app;

public interface Activity_onPause__stub {
    void __onPause_stub();
}
