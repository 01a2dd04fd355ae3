// Stand-in for the host card-integration statistics view type and its exposure query callback.
package com.alipay.mobile.cardintegration.protocol;

import java.util.List;

public interface ACIStatisticsView {
    interface ACIStatisticsExposeCallack {
        void onResult(List<ACIStatisticsInfo> infos);
    }
}
