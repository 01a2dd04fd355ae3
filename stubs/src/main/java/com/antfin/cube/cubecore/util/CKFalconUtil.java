// Stand-in for the rendering engine's Falcon helpers: builds the error result of a failed sync JS API call.
package com.antfin.cube.cubecore.util;

import java.util.HashMap;
import java.util.Map;

public final class CKFalconUtil {
    private CKFalconUtil() {
    }

    public static Object createFalconPageSyncJSAPIInternalError(String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        result.put("error", "internal error");
        result.put("errorMessage", message);
        return result;
    }
}
