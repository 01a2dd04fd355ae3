// Stand-in for the rendering engine's process-wide handler table: external common handlers by app engine id.
package com.antfin.cube.platform.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CKGlobalHandler {
    private static final CKGlobalHandler INSTANCE = new CKGlobalHandler();

    public final Map<String, Object> mExternalCommonHandlers = Collections.synchronizedMap(new HashMap<>());

    public static CKGlobalHandler getInstance() {
        return INSTANCE;
    }
}
