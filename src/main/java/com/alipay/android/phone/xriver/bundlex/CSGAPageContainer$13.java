/*
 * Scroll listener for the first child card instance. On each scroll event, a negative deltaY
 * re-enables mPullRefreshView. The whole event map is then posted to the main thread through
 * GAAppUtils.runOnMain, where CSGAPageContainer$13$1 applies the delta to the title bar.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.CSWidgetScrollListener;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;

import java.util.Map;

public class CSGAPageContainer$13 implements CSWidgetScrollListener {
    final CSGAPageContainer this$0;

    public CSGAPageContainer$13(CSGAPageContainer cSGAPageContainer) {
        this.this$0 = cSGAPageContainer;
    }

    public void onScroll(Map<String, Object> map) {
        // Unlike the posted task, this read does no checks. A missing deltaY throws a
        // NullPointerException here, before anything is posted.
        int intValue = ((Integer) map.get("deltaY")).intValue();
        if (intValue < 0) {
            CSLogger.debug("CSGAPageContainer", "firstChildrenInstance onScroll: " + intValue);
            // Only enabling happens here; a zero or positive deltaY leaves the refresh view's
            // enabled state as it was.
            if (this.this$0.mPullRefreshView != null) {
                this.this$0.mPullRefreshView.setEnabled(true);
                CSLogger.debug("CSGAPageContainer", "firstChildrenInstance mPullRefreshView: true");
            }
        }
        GAAppUtils.runOnMain(new CSGAPageContainer$13$1(this, map));
    }

    public void widgetDidEndScroll(CSCardInstance cSCardInstance) {
    }
}
