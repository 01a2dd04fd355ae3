/*
 * Main-thread task that takes deltaX and deltaY from a widget scroll event map and passes them to
 * the container's onScrolled with mTitleBar as the view. It does this only when translation
 * navigation is enabled.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;

import java.util.Map;

public class CSGAPageContainer$13$1 implements Runnable {
    final CSGAPageContainer$13 this$1;
    final Map val$param;

    public CSGAPageContainer$13$1(CSGAPageContainer$13 cSGAPageContainer$13, Map map) {
        this.this$1 = cSGAPageContainer$13;
        this.val$param = map;
    }

    @Override
    public void run() {
        // A null or empty map, or a container without translation navigation, is skipped before
        // any lookup.
        if (this.val$param != null && this.val$param.size() != 0 && this.this$1.this$0.isTranslationNavigation()) {
            try {
                // Both keys must be present and their values must be Integer. A Long or null value
                // makes the cast or unboxing throw, and that error is logged, not applied.
                if (this.val$param.containsKey("deltaX") && this.val$param.containsKey("deltaY")) {
                    this.this$1.this$0.onScrolled(this.this$1.this$0.mTitleBar, (int) ((Integer) this.val$param.get("deltaX")), (int) ((Integer) this.val$param.get("deltaY")));
                }
            } catch (Exception e) {
                CSLogger.error("CSGAPageContainer", "onScroll error； " + e.getMessage());
            }
        }
    }
}
