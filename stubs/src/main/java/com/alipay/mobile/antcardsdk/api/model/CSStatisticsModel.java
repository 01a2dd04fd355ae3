// Stand-in for the card SDK's model.CSStatisticsModel: one exposure/click log of a card (spm, scm, entity,
// card instance, extra params ...); built with CSStatisticsModel.Builder.
package com.alipay.mobile.antcardsdk.api.model;

import android.graphics.Rect;

import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

import java.util.LinkedHashMap;
import java.util.Map;

public class CSStatisticsModel {
    public enum LogSourceType {
        UNKNOWN(0),
        EXPOSURE(1),
        CLICK(2);

        private final int code;

        LogSourceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static LogSourceType fromCode(int code) {
            for (LogSourceType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    private String spm;
    private String scm;
    private String entityId;
    private String spmBizCode;
    private String addManualSpm;
    private Map<String, String> extraParams;
    private Map<String, Object> params;
    private CSCardInstance cardInstance;
    private float percent;
    private LogSourceType logSourceType = LogSourceType.UNKNOWN;
    private Rect relativeNodeRect;
    private Map<String, Object> actionData;

    public String getSpm() {
        return spm;
    }

    public String getScm() {
        return scm;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getSpmBizCode() {
        return spmBizCode;
    }

    public String getAddManualSpm() {
        return addManualSpm;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public CSCardInstance getCardInstance() {
        return cardInstance;
    }

    public float getPercent() {
        return percent;
    }

    public LogSourceType getLogSourceType() {
        return logSourceType;
    }

    public Rect getRelativeNodeRect() {
        return relativeNodeRect;
    }

    public Map<String, Object> getActionData() {
        return actionData;
    }

    /** The log's fields that are set, by name. */
    public Map<String, Object> getLogInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        putIfSet(info, "spm", spm);
        putIfSet(info, "scm", scm);
        putIfSet(info, "entityId", entityId);
        putIfSet(info, "spmBizCode", spmBizCode);
        putIfSet(info, "addManualSpm", addManualSpm);
        putIfSet(info, "extraParams", extraParams);
        putIfSet(info, "params", params);
        putIfSet(info, "templateId", cardInstance == null ? null : cardInstance.getTemplateId());
        info.put("percent", percent);
        info.put("logSourceType", logSourceType);
        putIfSet(info, "relativeNodeRect", relativeNodeRect);
        putIfSet(info, "actionData", actionData);
        return info;
    }

    private static void putIfSet(Map<String, Object> info, String key, Object value) {
        if (value != null) {
            info.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "CSStatisticsModel" + getLogInfo();
    }

    public static class Builder {
        private final CSStatisticsModel model = new CSStatisticsModel();

        public Builder setSpm(String spm) {
            model.spm = spm;
            return this;
        }

        public Builder setScm(String scm) {
            model.scm = scm;
            return this;
        }

        public Builder setEntityId(String entityId) {
            model.entityId = entityId;
            return this;
        }

        public Builder setSpmBizCode(String spmBizCode) {
            model.spmBizCode = spmBizCode;
            return this;
        }

        public Builder setAddMaualSpm(String addManualSpm) {
            model.addManualSpm = addManualSpm;
            return this;
        }

        public Builder setExtraParams(Map<String, String> extraParams) {
            model.extraParams = extraParams;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            model.params = params;
            return this;
        }

        public Builder setCardInstance(CSCardInstance cardInstance) {
            model.cardInstance = cardInstance;
            return this;
        }

        public Builder setPercent(float percent) {
            model.percent = percent;
            return this;
        }

        public Builder setLogSourceType(int code) {
            model.logSourceType = LogSourceType.fromCode(code);
            return this;
        }

        public Builder setRelativeNodeRect(Rect rect) {
            model.relativeNodeRect = rect;
            return this;
        }

        public Builder setActionData(Map<String, Object> actionData) {
            model.actionData = actionData;
            return this;
        }

        public CSStatisticsModel build() {
            CSStatisticsModel m = new CSStatisticsModel();
            m.spm = model.spm;
            m.scm = model.scm;
            m.entityId = model.entityId;
            m.spmBizCode = model.spmBizCode;
            m.addManualSpm = model.addManualSpm;
            m.extraParams = model.extraParams;
            m.params = model.params;
            m.cardInstance = model.cardInstance;
            m.percent = model.percent;
            m.logSourceType = model.logSourceType;
            m.relativeNodeRect = model.relativeNodeRect;
            m.actionData = model.actionData;
            return m;
        }
    }
}
