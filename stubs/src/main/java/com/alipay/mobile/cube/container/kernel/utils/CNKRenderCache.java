// Stand-in for the container kernel's CNKRenderCache: keeps the native-to-JS callbacks waiting for a
// JS answer, by callback id.
package com.alipay.mobile.cube.container.kernel.utils;

import com.alipay.mobile.cube.container.kernel.protocol.CNKEventSenderProtocol;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CNKRenderCache {
    private static final CNKRenderCache INSTANCE = new CNKRenderCache();
    private final Map<String, CNKEventSenderProtocol.sendEventCallback> native2JSCallbacks = new ConcurrentHashMap<>();

    public static CNKRenderCache getInstance() {
        return INSTANCE;
    }

    /** Stores the callback and returns the id JS answers with. */
    public String putNative2JSCallback(CNKEventSenderProtocol.sendEventCallback callback) {
        String id = UUID.randomUUID().toString();
        native2JSCallbacks.put(id, callback);
        return id;
    }

    public CNKEventSenderProtocol.sendEventCallback getAndRemoveNative2JSCallback(String callbackId) {
        return callbackId == null ? null : native2JSCallbacks.remove(callbackId);
    }
}
