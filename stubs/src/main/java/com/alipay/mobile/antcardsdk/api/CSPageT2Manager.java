// Stand-in for the card SDK's CSPageT2Manager: keeps the T2 listeners registered per page id.
package com.alipay.mobile.antcardsdk.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CSPageT2Manager {
    private static final CSPageT2Manager INSTANCE = new CSPageT2Manager();

    private final Map<String, CSPageT2Listener> listeners = new ConcurrentHashMap<>();

    public static CSPageT2Manager getInstance() {
        return INSTANCE;
    }

    public void registerCSPageT2Listener(String pageId, CSPageT2Listener listener) {
        if (pageId == null) {
            return;
        }
        if (listener == null) {
            listeners.remove(pageId);
        } else {
            listeners.put(pageId, listener);
        }
    }

    public void unregisterCSPageT2Listener(String pageId) {
        if (pageId != null) {
            listeners.remove(pageId);
        }
    }

    public void destroy() {
        listeners.clear();
    }
}
