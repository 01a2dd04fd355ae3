// Stand-in for the card SDK's base.CSControlBinder: binds card data to a native card view; a view's binder is
// kept as the view's tag.
package com.alipay.mobile.antcardsdk.api.base;

import android.view.View;

import com.alipay.mobile.antcardsdk.api.CSManualLogHandler;

public abstract class CSControlBinder<T extends CSViewHolder> {
    public CSControlBinder() {
    }

    public static CSControlBinder<?> getControlBinder(View view) {
        if (view != null && view.getTag() instanceof CSControlBinder) {
            return (CSControlBinder<?>) view.getTag();
        }
        return null;
    }

    public abstract void getStatisticsData(CSManualLogHandler handler);
}
