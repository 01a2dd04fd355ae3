// Stand-in for the container kernel's CNKPageInstanceManager: page items and page render instances by id.
package com.alipay.mobile.cube.container.kernel.manager;

import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKPageInstanceManager {
    private static final CNKPageInstanceManager INSTANCE = new CNKPageInstanceManager();
    private final Map<String, CNKIItem> items = new ConcurrentHashMap<>();
    private final Map<String, CNKRenderInstance> renderInstances = new ConcurrentHashMap<>();

    public static CNKPageInstanceManager instanceManager() {
        return INSTANCE;
    }

    public void addInstance(String id, CNKIItem item) {
        if (id != null && item != null) {
            items.put(id, item);
        }
    }

    public CNKIItem findInstance(String id) {
        return id == null ? null : items.get(id);
    }

    public void removeInstance(String id) {
        if (id != null) {
            items.remove(id);
        }
    }

    public void addRenderInstance(String id, CNKRenderInstance renderInstance) {
        if (id != null && renderInstance != null) {
            renderInstances.put(id, renderInstance);
        }
    }

    public CNKRenderInstance findRenderInstance(String id) {
        return id == null ? null : renderInstances.get(id);
    }

    public void removeRenderInstance(String id) {
        if (id != null) {
            renderInstances.remove(id);
        }
    }
}
