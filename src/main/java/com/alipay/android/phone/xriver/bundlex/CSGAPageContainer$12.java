/*
 * Click handler that finishes the container's activity, and does nothing when the container
 * currently has no activity.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.view.View;

/**
 * Finishes the hosting activity on click.
 */
public class CSGAPageContainer$12 implements View.OnClickListener {
    final CSGAPageContainer this$0;

    public CSGAPageContainer$12(CSGAPageContainer cSGAPageContainer) {
        this.this$0 = cSGAPageContainer;
    }

    @Override
    public void onClick(View view) {
        if (this.this$0.getActivity() != null) {
            this.this$0.getActivity().finish();
        }
    }
}
