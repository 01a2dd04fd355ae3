// Stand-in for the card SDK's base.CSCardView: the view a native card is drawn in. The stand-in view holds
// no exposure records of its own, so it answers a statistics query with an empty list.
package com.alipay.mobile.antcardsdk.api.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.alipay.mobile.antcardsdk.api.CSManualLogHandler;

import java.util.ArrayList;

public class CSCardView extends FrameLayout {
    public CSCardView(Context context) {
        super(context);
    }

    public void getStatisticsData(CSManualLogHandler handler) {
        if (handler != null) {
            handler.onLogCallback(new ArrayList<>());
        }
    }
}
