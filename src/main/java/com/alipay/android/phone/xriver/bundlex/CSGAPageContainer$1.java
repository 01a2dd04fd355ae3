/*
 * Filters cube exceptions from the card SDK and passes to CSGAPageContainer.onException only those
 * that are non-null and have non-null params.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.mobile.antcardsdk.api.CSContainerExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSCubeException;

/**
 * Forwards cube exceptions that carry params to the container.
 */
public class CSGAPageContainer$1 extends CSContainerExceptionListener {
    final CSGAPageContainer this$0;

    public CSGAPageContainer$1(CSGAPageContainer cSGAPageContainer) {
        this.this$0 = cSGAPageContainer;
    }

    @Override
    public void onCubeException(CSCubeException cSCubeException) {
        // Both checks are needed because the exception or its params field may be null; such
        // events are dropped silently.
        if (cSCubeException == null || cSCubeException.params == null) {
            return;
        }
        this.this$0.onException(cSCubeException);
    }
}
