// Stand-in for the container kernel's CNKPageWidget: the cube widget class registered for tags whose real
// widget is a kernel page widget (the real class is kept by CNKWidgetManager under the tag).
package com.alipay.mobile.cube.container.kernel.widget;

public class CNKPageWidget {
}
