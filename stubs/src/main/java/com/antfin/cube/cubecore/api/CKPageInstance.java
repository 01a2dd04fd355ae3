// Stand-in for the rendering engine's page instance: its id, template id and the page options JS API modules read.
package com.antfin.cube.cubecore.api;

import java.util.Map;

public abstract class CKPageInstance {
    private final String instanceId;
    private String templateId;
    private Map<String, Object> falconPageOption;

    protected CKPageInstance(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void onCreate() {
        CKEngineManager.recordPage(this);
        CKEngineManager.note("pageInstance created " + instanceId);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /** The page's options as JS sees them: the ones it was created with, and its own id as js_identifier. */
    public void setFalconPageOption(Map<String, Object> option) {
        Map<String, Object> options = new java.util.HashMap<>();
        if (option != null) {
            options.putAll(option);
        }
        options.put("js_identifier", instanceId);
        this.falconPageOption = options;
    }

    /** Raw map: callers read it as Map of String to Object or of String to String. */
    @SuppressWarnings("rawtypes")
    public Map getFalconPageOption() {
        return falconPageOption;
    }
}
