/*
 * Card provider that supplies nothing. Every factory method returns null, the primitive card type
 * maximum is 0, and registerCardConfig registers no configuration. Any code that asks this
 * provider for a style, view or binder gets null and must handle that case.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.content.Context;

import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSCardRegister;
import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.base.CSControlBinder;
import com.alipay.mobile.antcardsdk.api.base.CSViewHolder;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardStyle;

public class CSGAPageContainer$15 implements CSCardProvider {
    final CSGAPageContainer this$0;

    public CSGAPageContainer$15(CSGAPageContainer cSGAPageContainer) {
        this.this$0 = cSGAPageContainer;
    }

    @Override
    public CSCardStyle createCardStyle(String str, String str2) {
        // This createCardStyle overload, keyed by two strings, returns null just like the
        // int-keyed overload below.
        return null;
    }

    @Override
    public CSCardView createCardView(Context context, int i) {
        return null;
    }

    @Override
    public CSControlBinder<? extends CSViewHolder> createBinder(Context context, int i) {
        return null;
    }

    @Override
    public CSCardStyle createCardStyle(int i) {
        return null;
    }

    @Override
    public int getPrimitiveCardTypeMaxCount() {
        // A maximum of 0 means no primitive card types are declared.
        return 0;
    }

    @Override
    public void registerCardConfig(CSCardRegister cSCardRegister) {
    }
}
