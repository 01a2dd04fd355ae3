// Stand-in for the container kernel's CNKQueryExploreInfoListener: answer of an exposure query.
package com.alipay.mobile.cube.container.kernel.protocol;

import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;

import java.util.List;

public interface CNKQueryExploreInfoListener {
    void onQueryFinish(List<ACIStatisticsInfo> infoList);
}
