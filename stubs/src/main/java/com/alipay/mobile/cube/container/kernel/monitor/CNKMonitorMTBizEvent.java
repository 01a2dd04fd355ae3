// Stand-in for the container kernel's CNKMonitorMTBizEvent: a business monitor event.
package com.alipay.mobile.cube.container.kernel.monitor;

import java.util.Map;

public class CNKMonitorMTBizEvent {
    public CNKMonitorDefines.CNKMonitorCode monitorCode;
    public String bizCode;
    public String method;
    public Map<String, String> params;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{monitorCode=" + monitorCode + ", bizCode=" + bizCode + ", method=" + method + ", params=" + params + "}";
    }
}
