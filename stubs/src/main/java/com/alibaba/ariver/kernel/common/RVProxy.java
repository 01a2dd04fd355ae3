// Stand-in for the host container's proxy registry: maps an interface to the implementation a host sets.
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, impl);
        }
    }

    public static <T> T get(Class<T> type) {
        return type.cast(PROXIES.get(type));
    }
}
