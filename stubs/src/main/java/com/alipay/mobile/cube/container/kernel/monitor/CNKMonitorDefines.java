// Stand-in for the container kernel's CNKMonitorDefines: the monitor codes the kernel reports.
package com.alipay.mobile.cube.container.kernel.monitor;

public class CNKMonitorDefines {
    public enum CNKMonitorCode {
        CNKMonitorCode_80027,
        CNKPageMonitorCode_61008,
        CNKPageMonitorCode_62004,
        CNKPageMonitorCode_62005
    }
}
