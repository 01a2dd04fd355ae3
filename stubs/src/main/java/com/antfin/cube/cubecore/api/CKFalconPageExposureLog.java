// Stand-in for the rendering engine's exposure log entry of a page element (its frame and tracking ids).
package com.antfin.cube.cubecore.api;

import android.graphics.RectF;

import java.util.Map;

public class CKFalconPageExposureLog {
    private String spmId;
    private String scmId;
    private String xPath;
    private String target;
    private Map<String, String> spmParams;
    private RectF visiableFrame;
    private float originWidth;
    private float originHeight;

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

    public RectF getVisiableFrame() {
        return visiableFrame;
    }

    public void setVisiableFrame(RectF visiableFrame) {
        this.visiableFrame = visiableFrame;
    }

    public float getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(float originWidth) {
        this.originWidth = originWidth;
    }

    public float getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(float originHeight) {
        this.originHeight = originHeight;
    }
}
