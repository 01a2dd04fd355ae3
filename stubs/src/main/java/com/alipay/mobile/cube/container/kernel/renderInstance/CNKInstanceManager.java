// Stand-in for the container kernel's CNKInstanceManager: card render instances by id.
package com.alipay.mobile.cube.container.kernel.renderInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CNKInstanceManager {
    private static final CNKInstanceManager INSTANCE = new CNKInstanceManager();
    private final Map<String, CNKRenderInstance> instances = new ConcurrentHashMap<>();

    public static CNKInstanceManager getInstance() {
        return INSTANCE;
    }

    public void addCardInstance(String id, CNKRenderInstance instance) {
        if (id != null && instance != null) {
            instances.put(id, instance);
        }
    }

    public void removeCardInstance(String id) {
        if (id != null) {
            instances.remove(id);
        }
    }
}
