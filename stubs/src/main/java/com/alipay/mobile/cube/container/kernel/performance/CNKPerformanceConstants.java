// Stand-in for the container kernel's CNKPerformanceConstants: performance log point names.
package com.alipay.mobile.cube.container.kernel.performance;

public class CNKPerformanceConstants {
    public static final String pageStart = "pageStart";
    public static final String createPageStart = "createPageStart";
    public static final String createPageEnd = "createPageEnd";
}
