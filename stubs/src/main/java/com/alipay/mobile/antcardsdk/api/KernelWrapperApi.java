// Stand-in for the card SDK's KernelWrapperApi: tells the container kernel about widget size changes.
// The size goes to the page the widget data names (ext.instanceId), whose node (ext.vNodeId) takes it.
package com.alipay.mobile.antcardsdk.api;

import com.antfin.cube.cubecore.api.CKPageView;

import java.util.Map;

public class KernelWrapperApi {

    public static void pageWidgetSizeChanged(Map<String, Object> widgetData, int width, int height) {
        Object ext = widgetData == null ? null : widgetData.get("ext");
        CKPageView page = ext instanceof Map ? CKPageView.findPage(String.valueOf(((Map<?, ?>) ext).get("instanceId"))) : null;
        System.out.println("[KernelWrapperApi] pageWidgetSizeChanged " + width + "x" + height + " widget=" + widgetData
                + (page == null ? ": no such page" : ""));
        if (page != null) {
            page.updateWidgetSize(String.valueOf(((Map<?, ?>) ext).get("vNodeId")), width, height);
        }
    }
}
