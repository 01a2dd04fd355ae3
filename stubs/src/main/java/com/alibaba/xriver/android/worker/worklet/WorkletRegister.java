// Stand-in for the host worklet factories; B2HWorkletFactory makes bundle-app worklet controllers.
package com.alibaba.xriver.android.worker.worklet;

public class WorkletRegister {
    public static class B2HWorkletFactory implements WorkletFactory.ControllerFactory {
        @Override
        public WorkletAppControllerInterface create(String options) {
            return new B2HWorkletController(options);
        }
    }
}
