// Stand-in for the container kernel's CNKPagePerformanceManager: keeps page performance events by trace id
// until they are reported; a report prints the event on the kernel's report thread.
package com.alipay.mobile.cube.container.kernel.monitor.page;

import com.alipay.mobile.cube.container.kernel.monitor.CNKReportThreadWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKPagePerformanceManager {
    public static final CNKPagePerformanceManager INSTANCE = new CNKPagePerformanceManager();
    private final Map<String, CNKPagePerformanceEvent> events = new ConcurrentHashMap<>();

    public void commitEvent(CNKPagePerformanceEvent event) {
        if (event != null) {
            events.put(event.getTraceId(), event);
        }
    }

    public CNKPagePerformanceEvent getEvent(String traceId) {
        return traceId == null ? null : events.get(traceId);
    }

    public void report(String traceId) {
        CNKPagePerformanceEvent event = traceId == null ? null : events.remove(traceId);
        if (event != null) {
            CNKReportThreadWrapper.getInstance().post(() -> System.out.println("[CNKPagePerformanceManager] report " + event));
        }
    }
}
