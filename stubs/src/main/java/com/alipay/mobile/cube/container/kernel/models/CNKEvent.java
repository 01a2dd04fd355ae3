// Stand-in for the container kernel's CNKEvent: a click log raised by a render instance.
package com.alipay.mobile.cube.container.kernel.models;

import android.view.View;

import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;

import java.util.Map;

public class CNKEvent {
    public static class Event {
        public String event;
        public Map<String, ?> params;
        public Object target;

        @Override
        public String toString() {
            return "Event{event=" + event + ", params=" + params + "}";
        }
    }

    public String eventName;
    public String scm;
    public String spm;
    public String xPath;
    public Object target;
    public CNKModel model;
    public Event event2;
    public View contentView;
    public ACIStatisticsInfo.ACIStatisticsSourceType sourceType;
    public String spmBizCode;
    public boolean addManaulSpm;
    public boolean isSetAddManualSpm;
    public Map<String, String> extrParam4;

    @Override
    public String toString() {
        return "CNKEvent{eventName=" + eventName + ", spm=" + spm + ", scm=" + scm + ", xPath=" + xPath + ", spmBizCode="
                + spmBizCode + ", sourceType=" + sourceType + ", extrParam4=" + extrParam4 + ", model=" + model + "}";
    }
}
