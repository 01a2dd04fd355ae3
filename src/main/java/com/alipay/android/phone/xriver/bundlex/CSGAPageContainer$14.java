/*
 * Counts down the container's latch once, on the first global layout of val$contentLayout.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Releases the container's latch after the first layout pass.
 */
public class CSGAPageContainer$14 implements ViewTreeObserver.OnGlobalLayoutListener {
    final CSGAPageContainer this$0;
    final View val$contentLayout;

    public CSGAPageContainer$14(CSGAPageContainer cSGAPageContainer, View view) {
        this.this$0 = cSGAPageContainer;
        this.val$contentLayout = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself before counting down, because global layout fires on every
        // later pass and would otherwise decrement the latch again.
        this.val$contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.this$0.latch.countDown();
    }
}
