// Stand-in for the host's PerformanceID: the monitor points the code reports to.
package com.alipay.mobile.common.logging.api.monitor;

public enum PerformanceID {
    MONITORPOINT_H5EXCEPTION("H5_EXCEPTION");

    private final String des;

    PerformanceID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
