// Stand-in for the card SDK's model.card.CSCardStyle: one card style, keyed as in the option's card styles JSON.
package com.alipay.mobile.antcardsdk.api.model.card;

import java.util.Map;

public class CSCardStyle {
    private final String key;
    private final Map<String, Object> style;

    public CSCardStyle(String key, Map<String, Object> style) {
        this.key = key;
        this.style = style;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return "CSCardStyle{" + key + "=" + style + "}";
    }
}
