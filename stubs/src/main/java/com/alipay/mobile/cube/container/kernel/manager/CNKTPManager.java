// Stand-in for the container kernel's CNKTPManager: template (card) items by bizCode and id.
package com.alipay.mobile.cube.container.kernel.manager;

import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKTPManager {
    private static final CNKTPManager INSTANCE = new CNKTPManager();
    private final Map<String, CNKIItem> items = new ConcurrentHashMap<>();

    public static CNKTPManager instanceManager() {
        return INSTANCE;
    }

    public void addInstance(String bizCode, String id, CNKIItem item) {
        if (bizCode != null && id != null && item != null) {
            items.put(bizCode + "/" + id, item);
        }
    }

    public CNKIItem findInstance(String bizCode, String id) {
        return bizCode == null || id == null ? null : items.get(bizCode + "/" + id);
    }

    public void removeInstance(String bizCode, String id) {
        if (bizCode != null && id != null) {
            items.remove(bizCode + "/" + id);
        }
    }
}
