// Stand-in for the card SDK's GAHandler: the card-app ("Gamora") handler the GA layer builds page containers
// through; one is installed for the process.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.handler;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.antcardsdk.api.cardapp.CSContainerConfig;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;

public abstract class GAHandler {
    private static volatile GAHandler gamoraHandler;

    public static void setGamoraHandler(GAHandler handler) {
        gamoraHandler = handler;
    }

    public static GAHandler getGamoraHandler() {
        return gamoraHandler;
    }

    public abstract View createContainer(Context context, GAPageInfo pageInfo, CSContainerConfig config);
}
