// Stand-in for the card SDK's CSProcessProvider: a business hook called while cards are processed
// (slider styles, each new card instance).
package com.alipay.mobile.antcardsdk.api;

import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

public abstract class CSProcessProvider {
    public CSProcessProvider() {
    }

    public abstract CSSliderStyle createSliderStyle(String sliderKey, Object sliderData);

    public abstract void prepareInstanceOnCreate(CSCardInstance cardInstance);
}
