// Stand-in for the container kernel's CNKPageMonitorManager: keeps the committed page monitor events and prints them.
package com.alipay.mobile.cube.container.kernel.monitor.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CNKPageMonitorManager {
    private static final CNKPageMonitorManager INSTANCE = new CNKPageMonitorManager();
    private final List<CNKPageMonitorEvent> events = Collections.synchronizedList(new ArrayList<>());

    public static CNKPageMonitorManager getInstance() {
        return INSTANCE;
    }

    public void commitBatchEvent(CNKPageMonitorEvent event) {
        if (event == null) {
            return;
        }
        events.add(event);
        System.out.println("[CNKPageMonitorManager] " + event);
    }
}
