// Stand-in for the host worklet result converter: turns a function result into the caller's type.
package com.alibaba.xriver.android.worker.worklet.caller;

public interface WorkletFunctionConverter<T> {
    T convert(WorkletFunctionResult result);
}
