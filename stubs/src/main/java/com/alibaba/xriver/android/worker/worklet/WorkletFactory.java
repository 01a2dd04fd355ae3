// Stand-in for the host worklet factory registry: a named factory makes worklet app controllers.
package com.alibaba.xriver.android.worker.worklet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkletFactory {
    public interface ControllerFactory {
        WorkletAppControllerInterface create(String options);
    }

    private static final Map<String, ControllerFactory> FACTORIES = new ConcurrentHashMap<>();

    public static boolean contains(String biz) {
        return biz != null && FACTORIES.containsKey(biz);
    }

    public static void register(String biz, ControllerFactory factory) {
        if (biz != null && factory != null) {
            FACTORIES.put(biz, factory);
        }
    }

    public static WorkletAppControllerInterface createWorkletAppController(String biz, String options) {
        ControllerFactory factory = biz == null ? null : FACTORIES.get(biz);
        return factory == null ? null : factory.create(options);
    }
}
