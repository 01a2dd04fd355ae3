// Stand-in for the container kernel's CNKMonitor: keeps the committed monitor events and prints them.
package com.alipay.mobile.cube.container.kernel.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CNKMonitor {
    private static final List<CNKMonitorMTBizEvent> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void commitMTBizEvent(CNKMonitorMTBizEvent event) {
        if (event == null) {
            return;
        }
        EVENTS.add(event);
        System.out.println("[CNKMonitor] " + event);
    }
}
