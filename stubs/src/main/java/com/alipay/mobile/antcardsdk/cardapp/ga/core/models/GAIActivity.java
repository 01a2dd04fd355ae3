// Stand-in for the card SDK's GAIActivity: the activity a card-app page is shown in.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.models;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;

public interface GAIActivity {
    boolean call(String name, JSONObject params, ACIJSCallback callback);

    void sendEvent(String name, JSONObject params, ACIJSCallback callback);

    View findViewForItem(CNKIItem item);

    Activity getActivity();
}
