// Stand-in for the rendering engine's engine registry: engines by id, unique ids, and the in-memory record of
// what the engine was asked (templates, data, events, modules, app events), printed with a "[cube-engine]" prefix.
package com.antfin.cube.cubecore.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CKEngineManager {
    private static final Map<String, ICKEngine> ENGINES = new ConcurrentHashMap<>();
    private static final Map<String, CKPageInstance> PAGE_INSTANCES = new ConcurrentHashMap<>();
    private static final AtomicLong COUNTER = new AtomicLong();
    private static final List<String> RECORD = Collections.synchronizedList(new ArrayList<>());

    private CKEngineManager() {
    }

    public static ICKEngine getEngine(String engineId) {
        return engineId == null ? null : ENGINES.get(engineId);
    }

    public static void record(String engineId, ICKEngine engine) {
        if (engineId == null || engine == null) {
            note("record skipped: engine id or engine is null");
            return;
        }
        ENGINES.put(engineId, engine);
        note("engine recorded " + engineId);
    }

    public static void recycle(String engineId) {
        if (engineId != null && ENGINES.remove(engineId) != null) {
            note("engine recycled " + engineId);
        }
    }

    /** The page instance JS of that page calls modules from, kept from its creation until it is destroyed. */
    public static CKPageInstance getPageInstance(String instanceId) {
        return instanceId == null ? null : PAGE_INSTANCES.get(instanceId);
    }

    static void recordPage(CKPageInstance instance) {
        PAGE_INSTANCES.put(instance.getInstanceId(), instance);
    }

    static void removePage(String instanceId) {
        if (instanceId != null) {
            PAGE_INSTANCES.remove(instanceId);
        }
    }

    /** A new unique id, e.g. newId("cube_pm_pid_") gives "cube_pm_pid_3". */
    public static String newId(String prefix) {
        return prefix + COUNTER.incrementAndGet();
    }

    public static void note(String entry) {
        RECORD.add(entry);
        System.out.println("[cube-engine] " + entry);
    }

    public static List<String> getRecord() {
        synchronized (RECORD) {
            return new ArrayList<>(RECORD);
        }
    }

    /** Shortens long values (templates, data) for the record. */
    public static String brief(Object value) {
        String s = String.valueOf(value);
        return s.length() > 200 ? s.substring(0, 200) + "...(" + s.length() + " chars)" : s;
    }
}
