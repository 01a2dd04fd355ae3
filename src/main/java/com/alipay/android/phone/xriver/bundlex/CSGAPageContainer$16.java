/*
 * Process provider that connects each card instance, as it is created, to the container's page
 * through mPage.connectItem and logs it. It supplies no slider style.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.CSProcessProvider;
import com.alipay.mobile.antcardsdk.api.CSSliderStyle;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;

public class CSGAPageContainer$16 extends CSProcessProvider {
    final CSGAPageContainer this$0;

    public CSGAPageContainer$16(CSGAPageContainer cSGAPageContainer) {
        this.this$0 = cSGAPageContainer;
    }

    public void prepareInstanceOnCreate(CSCardInstance cSCardInstance) {
        // If mPage is still null when an instance is created, the instance is only logged and
        // never connected. The cast requires each instance to be a CNKIItem.
        if (this.this$0.mPage != null) {
            this.this$0.mPage.connectItem((CNKIItem) cSCardInstance);
        }
        CSLogger.info("CSGAPageContainer", "prepareInstanceOnCreate: " + cSCardInstance);
    }

    public CSSliderStyle createSliderStyle(String str, Object obj) {
        // Returning null means no slider style is given for any key or data object.
        return null;
    }
}
