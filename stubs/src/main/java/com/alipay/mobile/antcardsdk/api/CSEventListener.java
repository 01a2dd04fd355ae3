// Stand-in for the card SDK's CSEventListener: receives a card's logs and content scroll deltas.
package com.alipay.mobile.antcardsdk.api;

import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;

public interface CSEventListener {
    void onLog(CSStatisticsModel logModel);

    void onScroll(int dx, int dy);
}
