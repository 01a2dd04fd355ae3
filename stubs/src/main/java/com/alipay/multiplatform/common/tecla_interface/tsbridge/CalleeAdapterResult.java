// Stand-in for the host ability-bridge result: status, sync/multi-callback flags, callback name, data.
package com.alipay.multiplatform.common.tecla_interface.tsbridge;

public class CalleeAdapterResult {
    public enum Status {
        SUCCESS(0), FAILED(1), NOT_FOUND(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final boolean sync;
    private final Status status;
    private final boolean multiCallback;
    private final String callbackName;
    private final Object executeResult;

    public CalleeAdapterResult(boolean sync, Status status, boolean multiCallback, String callbackName, Object executeResult) {
        this.sync = sync;
        this.status = status;
        this.multiCallback = multiCallback;
        this.callbackName = callbackName;
        this.executeResult = executeResult;
    }

    public boolean isSync() { return sync; }

    public Status getStatus() { return status; }

    public boolean isMultiCallback() { return multiCallback; }

    public String getCallbackName() { return callbackName; }

    public Object getExecuteResult() { return executeResult; }
}
