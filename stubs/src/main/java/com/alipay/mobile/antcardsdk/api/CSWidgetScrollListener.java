// Stand-in for the card SDK's CSWidgetScrollListener: told about scrolls inside a card's scrolling widget.
package com.alipay.mobile.antcardsdk.api;

import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

import java.util.Map;

public interface CSWidgetScrollListener {
    void onScroll(Map<String, Object> scrollInfo);

    void widgetDidEndScroll(CSCardInstance cardInstance);
}
