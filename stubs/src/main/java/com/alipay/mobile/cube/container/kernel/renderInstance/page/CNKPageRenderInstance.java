// Stand-in for the container kernel's CNKPageRenderInstance: the kernel's own page render instance type.
package com.alipay.mobile.cube.container.kernel.renderInstance.page;

import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;

public abstract class CNKPageRenderInstance extends CNKRenderInstance {
}
