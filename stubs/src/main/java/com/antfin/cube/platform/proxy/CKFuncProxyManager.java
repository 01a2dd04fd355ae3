// Stand-in for the rendering engine's function-proxy registry: adds the page instance id to error parameters.
package com.antfin.cube.platform.proxy;

import java.util.HashMap;
import java.util.Map;

public final class CKFuncProxyManager {
    private static final CKFuncProxyManager INSTANCE = new CKFuncProxyManager();

    public static CKFuncProxyManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> fillErrorParameter(String pageInstanceId, Map<String, Object> extParams) {
        Map<String, Object> out = extParams != null ? extParams : new HashMap<>();
        if (pageInstanceId != null && !out.containsKey("pageInstanceId")) {
            out.put("pageInstanceId", pageInstanceId);
        }
        return out;
    }
}
