// Stand-in for the container kernel's CNKPagePerformanceEvent: timing points of one page, under a unique trace id.
package com.alipay.mobile.cube.container.kernel.monitor.page;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CNKPagePerformanceEvent {
    private final String traceId = UUID.randomUUID().toString();
    private final Map<String, Object> values = new LinkedHashMap<>();

    public String getTraceId() {
        return traceId;
    }

    public synchronized void putLong(String key, long value) {
        values.put(key, value);
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public synchronized String toString() {
        return "CNKPagePerformanceEvent{traceId=" + traceId + ", " + values + "}";
    }
}
