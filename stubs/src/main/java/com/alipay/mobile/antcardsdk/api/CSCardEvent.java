// Stand-in for the card SDK's CSCardEvent: receiver of card events, event logs and card layout results.
package com.alipay.mobile.antcardsdk.api;

import android.graphics.Rect;
import android.view.View;

import com.alipay.mobile.antcardsdk.api.model.CSEvent;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

public abstract class CSCardEvent {
    public CSCardEvent() {
    }

    public abstract void onEvent(CSEvent event);

    public abstract void onLayout(View root, CSCardInstance card, Rect rect);

    public abstract void onEventLog(CSEvent event);
}
