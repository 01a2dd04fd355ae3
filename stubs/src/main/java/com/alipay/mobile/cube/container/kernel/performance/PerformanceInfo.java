// Stand-in for the container kernel's PerformanceInfo: one performance log point.
package com.alipay.mobile.cube.container.kernel.performance;

public class PerformanceInfo {
    public final String name;
    public final String bizCode;
    public final String pageId;
    public final String appId;
    public final String time;
    public final long timestamp = System.currentTimeMillis();

    public PerformanceInfo(String name, String bizCode, String pageId, String appId, String time) {
        this.name = name;
        this.bizCode = bizCode;
        this.pageId = pageId;
        this.appId = appId;
        this.time = time;
    }

    @Override
    public String toString() {
        return "PerformanceInfo{name=" + name + ", bizCode=" + bizCode + ", pageId=" + pageId + ", appId=" + appId
                + ", time=" + time + ", at=" + timestamp + "}";
    }
}
