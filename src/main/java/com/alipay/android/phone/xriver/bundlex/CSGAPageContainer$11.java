/*
 * Runs the container's layout pass for one load request and logs its timing. val$t1 is a start
 * timestamp passed in by the creator, and run measures the wait before it started and the time
 * layoutProcess took. Nothing happens if val$loadParams is no longer the container's current load.
 * If the container status is STOP, loading is closed instead of laying out.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.ui.GAIContainer;

public class CSGAPageContainer$11 implements Runnable {
    final CSGAPageContainer this$0;
    final CSGAPageContainer.LoadParams val$loadParams;
    final long val$t1;

    public CSGAPageContainer$11(CSGAPageContainer cSGAPageContainer, CSGAPageContainer.LoadParams loadParams, long t1) {
        this.this$0 = cSGAPageContainer;
        this.val$loadParams = loadParams;
        this.val$t1 = t1;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // A superseded request does nothing at all, not even closing the loading state.
            if (this.this$0.isCurrent(this.val$loadParams)) {
                if (this.this$0.mStatus == GAIContainer.Status.STOP) {
                    CSLogger.error("current mStatus stop");
                    this.this$0.closeLoading();
                    return;
                }
                this.this$0.layoutProcess();
                long currentTimeMillis2 = System.currentTimeMillis();
                // Example: t1=1000, start=1030, end=1080 logs "layout thread :30 layout:50
                // all:80".
                CSLogger.info("layout thread :" + (currentTimeMillis - this.val$t1) + " layout:" + (currentTimeMillis2 - currentTimeMillis) + " all:" + (currentTimeMillis2 - this.val$t1));
            }
        } catch (Throwable e) {
            // Any Throwable, including errors, is logged by message only and swallowed, so nothing
            // propagates to the thread running this task.
            CSLogger.error("layoutProcess  error :" + e.getMessage());
        }
    }
}
