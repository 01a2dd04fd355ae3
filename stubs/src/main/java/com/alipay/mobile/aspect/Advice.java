// Stand-in for the host's AOP Advice: hooks run before, around and after a pointcut's call and execution.
// An around hook that returns a pair whose first value is true replaces the original (second = result).
package com.alipay.mobile.aspect;

import android.util.Pair;

public interface Advice {
    void onCallBefore(String pointCut, Object thisPoint, Object[] args);

    Pair<Boolean, Object> onCallAround(String pointCut, Object thisPoint, Object[] args);

    void onCallAfter(String pointCut, Object thisPoint, Object[] args);

    void onExecutionBefore(String pointCut, Object thisPoint, Object[] args);

    Pair<Boolean, Object> onExecutionAround(String pointCut, Object thisPoint, Object[] args);

    void onExecutionAfter(String pointCut, Object thisPoint, Object[] args);
}
