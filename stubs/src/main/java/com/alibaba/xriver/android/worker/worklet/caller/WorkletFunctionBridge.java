// Stand-in for the host worklet function bridge: calls one exported worklet function and converts its answer.
package com.alibaba.xriver.android.worker.worklet.caller;

import com.alibaba.xriver.android.worker.worklet.B2HWorkletController;

public class WorkletFunctionBridge<T> {
    private final B2HWorkletController controller;
    private final String functionId;
    private final WorkletFunctionConverter<T> converter;

    public WorkletFunctionBridge(B2HWorkletController controller, String functionId, WorkletFunctionConverter<T> converter) {
        this.controller = controller;
        this.functionId = functionId;
        this.converter = converter;
    }

    public String getFunctionId() {
        return functionId;
    }

    public T invokeSync(Object args) {
        WorkletFunctionResult result = controller.invokeWorkletFunction(functionId, args);
        return converter == null ? null : converter.convert(result);
    }
}
