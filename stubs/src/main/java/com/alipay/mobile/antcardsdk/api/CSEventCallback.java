// Stand-in for the card SDK's CSEventCallback: answer of an event sent to a card, given as invoke(JSONObject).
package com.alipay.mobile.antcardsdk.api;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

public interface CSEventCallback extends CSCardInstance.EventCallback {
    void invoke(JSONObject result);

    @Override
    default void callback(JSONObject result) {
        invoke(result);
    }
}
