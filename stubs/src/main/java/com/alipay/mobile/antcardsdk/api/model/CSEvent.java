// Stand-in for the card SDK's model.CSEvent: an event raised by a card, handed to CSCardEvent.
package com.alipay.mobile.antcardsdk.api.model;

public class CSEvent {
    public CSEvent() {
    }
}
