// Stand-in for the host task-watch switches: bundle-app task tracking is on unless -Dbundlex.b2hTask=false.
package com.alibaba.xriver.android.taskwatch;

public class HybridTaskHelper {
    public static final HybridTaskHelper INSTANCE = new HybridTaskHelper();

    private volatile boolean b2hTaskEnable = !"false".equalsIgnoreCase(System.getProperty("bundlex.b2hTask", "true"));

    public boolean getB2hTaskEnable() {
        return b2hTaskEnable;
    }

    public void setB2hTaskEnable(boolean enable) {
        this.b2hTaskEnable = enable;
    }
}
