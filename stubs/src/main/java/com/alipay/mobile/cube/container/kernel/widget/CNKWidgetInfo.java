// Stand-in for the container kernel's CNKWidgetInfo: a page widget tag and the class that implements it.
package com.alipay.mobile.cube.container.kernel.widget;

public class CNKWidgetInfo {
    private final String tagName;
    private final String className;
    private final boolean wrapSize;

    public CNKWidgetInfo(String tagName, String className, boolean wrapSize) {
        this.tagName = tagName;
        this.className = className;
        this.wrapSize = wrapSize;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public String toString() {
        return "[" + tagName + "," + className + "," + wrapSize + "]";
    }
}
