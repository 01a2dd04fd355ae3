// Stand-in for the card SDK's CSManualLogHandler: receives the statistics (exposure) models fetched from a card view.
package com.alipay.mobile.antcardsdk.api;

import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;

import java.util.List;

public interface CSManualLogHandler {
    void onLogCallback(List<CSStatisticsModel> models);
}
