// Stand-in for the container kernel's CNKWidgetManager: the registered kernel page widgets by tag.
package com.alipay.mobile.cube.container.kernel.widget;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKWidgetManager {
    private static final CNKWidgetManager INSTANCE = new CNKWidgetManager();
    private final Map<String, CNKWidgetInfo> widgets = new ConcurrentHashMap<>();

    public static CNKWidgetManager getInstance() {
        return INSTANCE;
    }

    public void registerWidgets(List<CNKWidgetInfo> infos) {
        if (infos == null) {
            return;
        }
        for (CNKWidgetInfo info : infos) {
            if (info != null && info.getTagName() != null) {
                widgets.put(info.getTagName(), info);
            }
        }
        System.out.println("[CNKWidgetManager] registered " + infos);
    }
}
