// Stand-in for the card SDK's CSAutoLogHandler: lets a page decide on and reshape automatic exposure/click logs.
package com.alipay.mobile.antcardsdk.api;

import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;

public interface CSAutoLogHandler {
    boolean autoLog();

    CSStatisticsModel formatLog(CSStatisticsModel model);
}
