// Stand-in for the host's Torch event model: the fields of one exposure, click or page event.
package com.alipay.android.phone.torchlog.core.customtorch;

import java.util.LinkedHashMap;
import java.util.Map;

public class UepEventModel {
    private final Builder b;

    private UepEventModel(Builder b) {
        this.b = b.copy();
    }

    public String getPageType() {
        return b.pageType;
    }

    public Map<String, String> getSDKParams() {
        return b.sdkParams;
    }

    public String getSpm() {
        return b.spm;
    }

    public String getPageHash() {
        return b.pageHash;
    }

    public Map<String, String> getParams() {
        return b.params;
    }

    public String getScm() {
        return b.scm;
    }

    public String getXpath() {
        return b.xpath;
    }

    public String getTarget() {
        return b.target;
    }

    public int getPercent() {
        return b.percent;
    }

    public String getText() {
        return b.text;
    }

    public long getTimestamp() {
        return b.timestamp;
    }

    public String getEntityId() {
        return b.entityId;
    }

    public String getBizCode() {
        return b.bizCode;
    }

    public boolean isAddManualSpm() {
        return b.addManualSpm;
    }

    public String getState() {
        return b.state;
    }

    @Override
    public String toString() {
        return "UepEventModel{spm=" + b.spm + ", bizCode=" + b.bizCode + ", pageHash=" + b.pageHash + ", state=" + b.state
                + ", pageType=" + b.pageType + ", scm=" + b.scm + ", xpath=" + b.xpath + ", target=" + b.target
                + ", percent=" + b.percent + ", text=" + b.text + ", entityId=" + b.entityId + ", ts=" + b.timestamp
                + ", manualSpm=" + b.addManualSpm + ", params=" + b.params + ", sdk=" + b.sdkParams + "}";
    }

    public static class Builder {
        private String pageType;
        private Map<String, String> sdkParams = new LinkedHashMap<>();
        private String spm;
        private String pageHash;
        private Map<String, String> params = new LinkedHashMap<>();
        private String scm;
        private String xpath;
        private String target;
        private int percent;
        private String text;
        private long timestamp;
        private String entityId;
        private String bizCode;
        private boolean addManualSpm;
        private String state;

        private Builder copy() {
            Builder c = new Builder();
            c.pageType = pageType;
            c.sdkParams = new LinkedHashMap<>(sdkParams);
            c.spm = spm;
            c.pageHash = pageHash;
            c.params = new LinkedHashMap<>(params);
            c.scm = scm;
            c.xpath = xpath;
            c.target = target;
            c.percent = percent;
            c.text = text;
            c.timestamp = timestamp;
            c.entityId = entityId;
            c.bizCode = bizCode;
            c.addManualSpm = addManualSpm;
            c.state = state;
            return c;
        }

        public Builder setPageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setSDKParams(Map<String, String> sdkParams) {
            this.sdkParams = sdkParams != null ? new LinkedHashMap<>(sdkParams) : new LinkedHashMap<>();
            return this;
        }

        public Builder setSpm(String spm) {
            this.spm = spm;
            return this;
        }

        public Builder setPageHash(String pageHash) {
            this.pageHash = pageHash;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params != null ? new LinkedHashMap<>(params) : new LinkedHashMap<>();
            return this;
        }

        public Builder setScm(String scm) {
            this.scm = scm;
            return this;
        }

        public Builder setXpath(String xpath) {
            this.xpath = xpath;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setPercent(int percent) {
            this.percent = percent;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setEntityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder setAddManualSpm(boolean addManualSpm) {
            this.addManualSpm = addManualSpm;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public UepEventModel build() {
            return new UepEventModel(this);
        }
    }
}
