// Stand-in for the card SDK's model.card.CSCardInstanceExt: extra abilities of a card instance (resizing its root).
package com.alipay.mobile.antcardsdk.api.model.card;

public interface CSCardInstanceExt {
    void updateRootFrame(int width, int height);
}
