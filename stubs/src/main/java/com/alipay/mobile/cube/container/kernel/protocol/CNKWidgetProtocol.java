// Stand-in for the container kernel's CNKWidgetProtocol: marks a class as a kernel page widget.
package com.alipay.mobile.cube.container.kernel.protocol;

public interface CNKWidgetProtocol {
}
