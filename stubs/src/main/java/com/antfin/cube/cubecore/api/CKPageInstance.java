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
        CKEngineManager.note("pageInstance created " + instanceId);
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setFalconPageOption(Map<String, Object> option) {
        this.falconPageOption = option;
    }

    /** Raw map: callers read it as Map of String to Object or of String to String. */
    @SuppressWarnings("rawtypes")
    public Map getFalconPageOption() {
        return falconPageOption;
    }
}
