// Stand-in for the card SDK's GACubePageContainer: the view a card-app page made by GAApi "createContainer"
// lives in. It holds the page and its business config; pull-to-refresh follows the page style and it has
// no custom refresh header.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.mobile.antcardsdk.api.cardapp.CSContainerConfig;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;

public class GACubePageContainer extends LinearLayout implements GAIContainer {
    private final GAPageInfo pageInfo;
    private final CSContainerConfig config;

    public GACubePageContainer(Context context, GAPageInfo pageInfo, CSContainerConfig config) {
        super(context);
        setOrientation(VERTICAL);
        this.pageInfo = pageInfo;
        this.config = config;
    }

    private Boolean getEnablePullRefreshFlag() {
        return pageInfo != null && "true".equals(pageInfo.getStyle().enablePullRefresh);
    }

    private View getPullRefreshHeader() {
        return null;
    }
}
