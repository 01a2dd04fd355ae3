// Stand-in for the host's ErrorReporter: passes business error reports to the monitor logger.
package com.alipay.mobile.personalbase.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public class ErrorReporter {
    public static void mtBizReport(String bizType, String subName, String failCode, Map<String, String> params) {
        LoggerFactory.getMonitorLogger().mtBizReport(bizType, subName, failCode, params);
    }
}
