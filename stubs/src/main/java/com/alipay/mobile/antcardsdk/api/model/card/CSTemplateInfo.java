// Stand-in for the card SDK's model.card.CSTemplateInfo: which template (biz, id, version, type, size, JS bundle)
// a card is drawn with; built with CSTemplateInfo.Builder.
package com.alipay.mobile.antcardsdk.api.model.card;

public class CSTemplateInfo {
    private String templateId;
    private String bizCode;
    private String version;
    private String tplType;
    private float cardWidth;
    private float cardHeight;
    private String jsBundle;
    private boolean isEmptyVersion;

    public String getTemplateId() {
        return templateId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getVersion() {
        return version;
    }

    public String getTplType() {
        return tplType;
    }

    public float getCardWidth() {
        return cardWidth;
    }

    public float getCardHeight() {
        return cardHeight;
    }

    public String getJsBundle() {
        return jsBundle;
    }

    public boolean isEmptyVersion() {
        return isEmptyVersion;
    }

    public void setIsEmptyVersion(boolean emptyVersion) {
        this.isEmptyVersion = emptyVersion;
    }

    @Override
    public String toString() {
        return "CSTemplateInfo{bizCode=" + bizCode + ", templateId=" + templateId + ", version=" + version + ", tplType=" + tplType + "}";
    }

    public static class Builder {
        private final CSTemplateInfo info = new CSTemplateInfo();

        public Builder setTemplateId(String templateId) {
            info.templateId = templateId;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            info.bizCode = bizCode;
            return this;
        }

        public Builder setVersion(String version) {
            info.version = version;
            return this;
        }

        public Builder setTplType(String tplType) {
            info.tplType = tplType;
            return this;
        }

        public Builder setCardWidth(float cardWidth) {
            info.cardWidth = cardWidth;
            return this;
        }

        public Builder setCardHeight(float cardHeight) {
            info.cardHeight = cardHeight;
            return this;
        }

        public Builder setJsBundle(String jsBundle) {
            info.jsBundle = jsBundle;
            return this;
        }

        public CSTemplateInfo build() {
            CSTemplateInfo t = new CSTemplateInfo();
            t.templateId = info.templateId;
            t.bizCode = info.bizCode;
            t.version = info.version;
            t.tplType = info.tplType;
            t.cardWidth = info.cardWidth;
            t.cardHeight = info.cardHeight;
            t.jsBundle = info.jsBundle;
            t.isEmptyVersion = info.isEmptyVersion;
            return t;
        }
    }
}
