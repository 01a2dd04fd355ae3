// Stand-in for the container kernel's CNKPageMonitor62004Event: the page resource download monitor event.
package com.alipay.mobile.cube.container.kernel.monitor.page;

import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorDefines;

public class CNKPageMonitor62004Event extends CNKPageMonitorEvent {
    public CNKPageMonitor62004Event() {
        monitorCode = CNKMonitorDefines.CNKMonitorCode.CNKPageMonitorCode_62004;
    }
}
