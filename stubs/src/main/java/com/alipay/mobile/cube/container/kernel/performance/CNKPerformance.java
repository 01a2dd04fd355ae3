// Stand-in for the container kernel's CNKPerformance: keeps the performance log points and prints them.
package com.alipay.mobile.cube.container.kernel.performance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CNKPerformance {
    private static final List<String> LOGS = Collections.synchronizedList(new ArrayList<>());

    public static void addLog(PerformanceInfo info) {
        record("log", info);
    }

    public static void addBizJSLog(PerformanceInfo info) {
        record("bizJS", info);
    }

    public static void pageStart(PerformanceInfo info, Object page) {
        record("pageStart " + (page == null ? null : page.getClass().getSimpleName()), info);
    }

    public static void pageEnd(PerformanceInfo info) {
        record("pageEnd", info);
    }

    private static void record(String kind, PerformanceInfo info) {
        String line = kind + " " + info;
        LOGS.add(line);
        System.out.println("[CNKPerformance] " + line);
    }
}
