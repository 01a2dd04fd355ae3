// Stand-in for the host card-integration statistics (exposure auto-log) handler.
package com.alipay.mobile.cardintegration.protocol;

import java.util.List;

public interface ACIStatisticsHandler {
    void onExposureChanged(ACIStatisticsView view, List<ACIStatisticsInfo> infos, int type);

    void setupExposureAutoLog(ACIStatisticsView view);
}
