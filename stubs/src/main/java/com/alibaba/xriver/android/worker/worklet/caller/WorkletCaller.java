// Stand-in for the host worklet caller: the functions a worklet exported, by id and by type.
package com.alibaba.xriver.android.worker.worklet.caller;

import com.alibaba.xriver.android.worker.worklet.B2HWorkletController;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkletCaller {
    private final B2HWorkletController controller;
    private final Map<String, String> typeById = new LinkedHashMap<>();
    private final Map<String, WorkletFunctionConverter<?>> converterById = new LinkedHashMap<>();

    public WorkletCaller(B2HWorkletController controller) {
        this.controller = controller;
    }

    public synchronized <T> void registerOrReplaceFunction(String functionId, String type, WorkletFunctionConverter<T> converter) {
        typeById.remove(functionId);
        typeById.put(functionId, type);
        converterById.put(functionId, converter);
        System.out.println("[Worklet] function " + functionId + " exported as " + type);
    }

    /** The function exported last with this type (case ignored), or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> WorkletFunctionBridge<T> getFunctionByType(String type, Class<T> clazz) {
        String found = null;
        for (Map.Entry<String, String> e : typeById.entrySet()) {
            if (e.getValue() != null && e.getValue().equalsIgnoreCase(type)) {
                found = e.getKey();
            }
        }
        if (found == null) {
            return null;
        }
        return new WorkletFunctionBridge<>(controller, found, (WorkletFunctionConverter<T>) converterById.get(found));
    }
}
