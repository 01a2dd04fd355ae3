// Stand-in for the card SDK's CSCardProvider: a business's source of native card views, binders, styles and cards.
// Every method has a plain default, so a provider overrides only the ones it supplies.
package com.alipay.mobile.antcardsdk.api;

import android.content.Context;

import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.base.CSControlBinder;
import com.alipay.mobile.antcardsdk.api.base.CSViewHolder;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardStyle;

import java.util.List;

public interface CSCardProvider {
    default CSCardStyle createCardStyle(String templateId, String templateVersion) {
        return null;
    }

    default CSCardStyle createCardStyle(int cardType) {
        return null;
    }

    default CSCardView createCardView(Context context, int cardType) {
        return null;
    }

    default CSControlBinder<? extends CSViewHolder> createBinder(Context context, int cardType) {
        return null;
    }

    default int getPrimitiveCardTypeMaxCount() {
        return 0;
    }

    default void registerCardConfig(CSCardRegister register) {
    }

    default void getCard(String name, CSCardCallback callback) {
    }

    default void checkCardsVersion(List<String> templateList, CSCardCallback callback) {
    }
}
