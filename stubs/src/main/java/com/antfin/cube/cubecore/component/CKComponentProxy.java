// Stand-in for the rendering engine's component constructor cache: keeps each component class's constructor.
package com.antfin.cube.cubecore.component;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CKComponentProxy {
    private static final CKComponentProxy INSTANCE = new CKComponentProxy();

    private final Map<String, Constructor<?>> constructors = new ConcurrentHashMap<>();

    public static CKComponentProxy getInstance() {
        return INSTANCE;
    }

    public void initializeConstructor(String className, Constructor<?> constructor) {
        if (className != null && constructor != null) {
            constructors.put(className, constructor);
        }
    }

    public Constructor<?> getConstructor(String className) {
        return className == null ? null : constructors.get(className);
    }
}
