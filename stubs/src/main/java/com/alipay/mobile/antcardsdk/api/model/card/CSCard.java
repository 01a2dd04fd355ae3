// Stand-in for the card SDK's model.card.CSCard: a card to process (id, template, template data);
// built with CSCard.Builder.
package com.alipay.mobile.antcardsdk.api.model.card;

import java.util.List;

public class CSCard {
    private String cardId;
    private CSTemplateInfo templateInfo;
    private String templateId;
    private String templateData;
    private CSCardStyle cardStyle;

    public String getCardId() {
        return cardId;
    }

    public CSTemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    /** The template id set on the card, else its template info's. */
    public String getTemplateId() {
        if (templateId == null && templateInfo != null) {
            return templateInfo.getTemplateId();
        }
        return templateId;
    }

    public String getTemplateData() {
        return templateData;
    }

    public CSCardStyle getCardStyle() {
        return cardStyle;
    }

    /** Takes the first non-null style offered; an empty or null list leaves the style as it was. */
    public void selectCardInstanceStyle(List<CSCardStyle> styles) {
        if (styles == null) {
            return;
        }
        for (CSCardStyle style : styles) {
            if (style != null) {
                cardStyle = style;
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "CSCard{cardId=" + cardId + ", templateId=" + getTemplateId() + "}";
    }

    public static class Builder {
        private String cardId;
        private CSTemplateInfo templateInfo;
        private String templateId;
        private String templateData;

        public Builder setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder setTemplateInfo(CSTemplateInfo templateInfo) {
            this.templateInfo = templateInfo;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setTemplateData(String templateData) {
            this.templateData = templateData;
            return this;
        }

        public CSCard build() {
            CSCard card = new CSCard();
            card.cardId = cardId;
            card.templateInfo = templateInfo;
            card.templateId = templateId;
            card.templateData = templateData;
            return card;
        }
    }
}
