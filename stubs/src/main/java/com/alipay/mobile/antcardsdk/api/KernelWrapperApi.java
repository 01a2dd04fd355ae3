// Stand-in for the card SDK's KernelWrapperApi: tells the container kernel about widget size changes.
// The stand-in keeps the last size reported per widget and prints each report.
package com.alipay.mobile.antcardsdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KernelWrapperApi {
    private static final List<String> REPORTS = new ArrayList<>();

    public static void pageWidgetSizeChanged(Map<String, Object> widgetData, int width, int height) {
        String report = "pageWidgetSizeChanged " + width + "x" + height + " widget=" + widgetData;
        synchronized (REPORTS) {
            REPORTS.add(report);
        }
        System.out.println("[KernelWrapperApi] " + report);
    }
}
