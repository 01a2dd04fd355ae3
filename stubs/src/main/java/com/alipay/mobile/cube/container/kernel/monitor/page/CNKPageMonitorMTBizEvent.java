// Stand-in for the container kernel's CNKPageMonitorMTBizEvent: a page-level business monitor event.
package com.alipay.mobile.cube.container.kernel.monitor.page;

import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorMTBizEvent;

public class CNKPageMonitorMTBizEvent extends CNKMonitorMTBizEvent {
}
