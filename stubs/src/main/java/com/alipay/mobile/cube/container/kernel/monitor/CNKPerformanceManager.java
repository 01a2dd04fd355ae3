// Stand-in for the container kernel's CNKPerformanceManager: counts the events seen per trace id and prints them.
package com.alipay.mobile.cube.container.kernel.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKPerformanceManager {
    private static final CNKPerformanceManager INSTANCE = new CNKPerformanceManager();
    private final Map<String, Integer> eventCounts = new ConcurrentHashMap<>();

    public static CNKPerformanceManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String traceId) {
        String key = traceId == null ? "" : traceId;
        int count = eventCounts.merge(key, 1, Integer::sum);
        System.out.println("[CNKPerformanceManager] onEvent traceId=" + traceId + " count=" + count);
    }

    /** How many events were seen for the trace id (the record a run reads). */
    public int getEventCount(String traceId) {
        return eventCounts.getOrDefault(traceId == null ? "" : traceId, 0);
    }
}
