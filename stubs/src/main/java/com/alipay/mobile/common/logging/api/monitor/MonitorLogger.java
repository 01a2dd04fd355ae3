// Stand-in for the host's MonitorLogger: keeps and prints biz reports and performance records.
package com.alipay.mobile.common.logging.api.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public class MonitorLogger {
    public void mtBizReport(String bizName, String subName, String failCode, Map<String, String> params) {
        LoggerFactory.record("monitor", "mtBizReport biz=" + bizName + " sub=" + subName + " code=" + failCode + " params=" + params);
    }

    public void performance(String performanceId, Performance performance) {
        LoggerFactory.record("monitor", "performance id=" + performanceId + " " + performance);
    }

    public void performance(PerformanceID performanceId, Performance performance, Map<String, String> extParams) {
        LoggerFactory.record("monitor", "performance id=" + performanceId.getDes() + " " + performance + " ext=" + extParams);
    }
}
