// Stand-in for the card SDK's CSGamoraHandler: the card service's GA handler; builds a page container for a
// card-app page with the business's container config.
package com.alipay.mobile.antcardsdk.cardapp;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.antcardsdk.api.cardapp.CSContainerConfig;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.handler.GAHandler;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.ui.GACubePageContainer;

public class CSGamoraHandler extends GAHandler {

    @Override
    public View createContainer(Context context, GAPageInfo pageInfo, CSContainerConfig config) {
        return new GACubePageContainer(context, pageInfo, config);
    }
}
