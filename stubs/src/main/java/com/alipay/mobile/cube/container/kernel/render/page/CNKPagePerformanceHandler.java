// Stand-in for the container kernel's CNKPagePerformanceHandler: the page performance handler handed to the
// engine config. The stand-in engine reports no performance points, so it has nothing to receive.
package com.alipay.mobile.cube.container.kernel.render.page;

public class CNKPagePerformanceHandler {
}
