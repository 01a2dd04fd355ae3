// Stand-in for the host worklet function result: error code (0 = ok), message and return value.
package com.alibaba.xriver.android.worker.worklet.caller;

public class WorkletFunctionResult {
    private final int errorCode;
    private final String errorMessage;
    private final Object returnValue;

    public WorkletFunctionResult(int errorCode, String errorMessage, Object returnValue) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.returnValue = returnValue;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    @Override
    public String toString() {
        return "WorkletFunctionResult{code=" + errorCode + ", message=" + errorMessage + ", value=" + returnValue + "}";
    }
}
