// Stand-in for the host's TaskControlManager: marks the current thread as inside a controlled task section
// between start() and end() (nested sections count).
package com.alipay.mobile.framework.pipeline;

public class TaskControlManager {
    private static final TaskControlManager INSTANCE = new TaskControlManager();
    private final ThreadLocal<int[]> depth = ThreadLocal.withInitial(() -> new int[1]);

    public static TaskControlManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        depth.get()[0]++;
    }

    public void end() {
        int[] d = depth.get();
        if (d[0] > 0) {
            d[0]--;
        }
    }

    public boolean isInControl() {
        return depth.get()[0] > 0;
    }
}
