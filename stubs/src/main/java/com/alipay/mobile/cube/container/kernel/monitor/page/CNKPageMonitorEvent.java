// Stand-in for the container kernel's CNKPageMonitorEvent: a page monitor event (code + string params).
package com.alipay.mobile.cube.container.kernel.monitor.page;

import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorDefines;

import java.util.Map;

public class CNKPageMonitorEvent {
    public CNKMonitorDefines.CNKMonitorCode monitorCode;
    public Map<String, String> params;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{monitorCode=" + monitorCode + ", params=" + params + "}";
    }
}
