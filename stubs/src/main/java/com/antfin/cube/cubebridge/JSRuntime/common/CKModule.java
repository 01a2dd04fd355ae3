// Stand-in for the rendering engine's base class of JS API modules: the instance it serves, that page and the options.
package com.antfin.cube.cubebridge.JSRuntime.common;

import com.antfin.cube.cubecore.api.CKPageInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CKModule {
    /**
     * The module options. Callers iterate the entries as Map.Entry of String to Object and of String to String,
     * so the entry set hands out raw entries.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Option extends HashMap {
        public Option() {
        }

        public Option(Map<String, Object> values) {
            if (values != null) {
                putAll(values);
            }
        }

        @Override
        public Set<Map.Entry> entrySet() {
            return super.entrySet();
        }
    }

    public String instanceId;
    public CKPageInstance pageInstance;
    public Option option;

    public CKModule() {
    }
}
