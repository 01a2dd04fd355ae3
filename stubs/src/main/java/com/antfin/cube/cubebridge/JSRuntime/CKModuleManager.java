// Stand-in for the rendering engine's JS module registry of one engine: module descriptions by name, module
// instances made on demand by class name (one shared instance for global modules), and the module options.
package com.antfin.cube.cubebridge.JSRuntime;

import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubecore.api.CKEngineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CKModuleManager {
    private final Map<String, CKModuleModel> models = new ConcurrentHashMap<>();
    private final Map<String, CKModule> globalInstances = new ConcurrentHashMap<>();
    private volatile Map<String, Object> option;

    public CKModuleManager() {
    }

    public CKModuleModel registerModule(String type, String className, String[] methods, boolean global) {
        if (type == null || className == null) {
            return null;
        }
        CKModuleModel model = new CKModuleModel(type, className, methods, global);
        models.put(type, model);
        CKEngineManager.note("module registered " + model);
        return model;
    }

    public CKModuleModel getModuleModel(String type) {
        return type == null ? null : models.get(type);
    }

    public List<CKModuleModel> getModuleModels() {
        return new ArrayList<>(models.values());
    }

    /** The module for a call from the given instance, or null if the name is unknown or its class can't be made. */
    public CKModule getModule(String type, String instanceId) {
        CKModuleModel model = getModuleModel(type);
        if (model == null) {
            return null;
        }
        try {
            CKModule module = model.global ? globalInstances.get(type) : null;
            if (module == null) {
                module = (CKModule) Class.forName(model.fullClsName).getDeclaredConstructor().newInstance();
                if (model.global) {
                    globalInstances.put(type, module);
                }
            }
            module.instanceId = instanceId;
            module.pageInstance = CKEngineManager.getPageInstance(instanceId);
            module.option = option == null ? null : new CKModule.Option(option);
            return module;
        } catch (ReflectiveOperationException | ClassCastException e) {
            CKEngineManager.note("module " + type + " cannot be made: " + e);
            return null;
        }
    }

    public void setOption(Map<String, Object> option) {
        this.option = option;
    }

    public Map<String, Object> getOption() {
        return option;
    }
}
