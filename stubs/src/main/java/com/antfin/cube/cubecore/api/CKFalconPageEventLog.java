// Stand-in for the rendering engine's click/event log entry of a page element.
package com.antfin.cube.cubecore.api;

import java.util.Map;

public class CKFalconPageEventLog {
    private String eventName;
    private String spmId;
    private String scmId;
    private String xPath;
    private String target;
    private Map<String, String> spmParams;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getSpmId() {
        return spmId;
    }

    public void setSpmId(String spmId) {
        this.spmId = spmId;
    }

    public String getScmId() {
        return scmId;
    }

    public void setScmId(String scmId) {
        this.scmId = scmId;
    }

    public String getxPath() {
        return xPath;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Map<String, String> getSpmParams() {
        return spmParams;
    }

    public void setSpmParams(Map<String, String> spmParams) {
        this.spmParams = spmParams;
    }
}
