// Stand-in for the rendering engine's component registry of one engine: components by tag.
package com.antfin.cube.cubebridge.JSRuntime;

import com.antfin.cube.cubebridge.JSRuntime.common.CKComponentHolderImpl;
import com.antfin.cube.cubecore.api.CKEngineManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKComponentManager {
    private final Map<String, CKComponentHolderImpl> components = new ConcurrentHashMap<>();

    public void registerComponent(String tag, CKComponentHolderImpl holder) {
        if (tag == null || holder == null) {
            return;
        }
        components.put(tag, holder);
        CKEngineManager.note("component registered " + tag + "=" + holder.getClassName());
    }

    public CKComponentHolderImpl getComponent(String tag) {
        return tag == null ? null : components.get(tag);
    }
}
