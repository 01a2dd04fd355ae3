// Stand-in for the card SDK's page.CSCardDataUtils: turns a process option's card styles JSON
// (e.g. {"1":{}}) into the list of card styles, one per key, in the JSON's order.
package com.alipay.mobile.antcardsdk.api.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CSCardDataUtils {
    /** Null for missing or unparsable styles; otherwise one CSCardStyle per key (a non-object value gives an empty style). */
    public static List<CSCardStyle> formatCardInstanceStyle(String cardStyles, CSProcessOption option) {
        if (cardStyles == null || cardStyles.trim().isEmpty()) {
            return null;
        }
        JSONObject styles;
        try {
            styles = JSON.parseObject(cardStyles, Feature.OrderedField);
        } catch (Exception e) {
            System.out.println("[CSCardDataUtils] bad card styles for " + (option == null ? null : option.getBizCode()) + ": " + cardStyles);
            return null;
        }
        if (styles == null) {
            return null;
        }
        List<CSCardStyle> result = new ArrayList<>();
        for (Map.Entry<String, Object> entry : styles.entrySet()) {
            Map<String, Object> style = new LinkedHashMap<>();
            if (entry.getValue() instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) entry.getValue()).entrySet()) {
                    style.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
            result.add(new CSCardStyle(entry.getKey(), style));
        }
        return result;
    }
}
