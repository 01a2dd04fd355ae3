// Stand-in for the host's AOP hook interface of Runnable.run.
package com.alipay.dexaop.stub.java.lang;

public interface Runnable_run__stub {
    void __run_stub();
}
