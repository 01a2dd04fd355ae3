// Stand-in for the card SDK's GAPage: a card-app page with a unique id, bound to the activity showing it.
// Binding adds it to its app's page stack (GAAppManager); connecting an item stores the page under "page".
package com.alipay.mobile.antcardsdk.cardapp.ga.core.models;

import com.alipay.mobile.antcardsdk.cardapp.ga.core.manager.GAAppManager;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;

import java.util.UUID;

public class GAPage {
    private final String appId;
    private final GAPageInfo pageInfo;
    private final String uniqueId = UUID.randomUUID().toString();
    private volatile GAIActivity activity;

    public GAPage(String appId, GAPageInfo pageInfo) {
        this.appId = appId;
        this.pageInfo = pageInfo;
        if (pageInfo != null) {
            pageInfo.setAppId(appId);
        }
    }

    public void bindActivity(GAIActivity activity) {
        this.activity = activity;
        GAAppManager.sharedInstance().obtainApp(appId).addPage(this);
    }

    public GAIActivity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public GAPageInfo getPageInfo() {
        return pageInfo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public GAPageMonitor getPageMonitor() {
        return pageInfo != null ? pageInfo.getPageMonitor() : null;
    }

    public void connectItem(CNKIItem item) {
        if (item != null) {
            item.setItemInfo("page", this);
        }
    }

    @Override
    public String toString() {
        return "GAPage{appId=" + appId + ", uniqueId=" + uniqueId + ", pageId=" + (pageInfo == null ? null : pageInfo.getPageId()) + "}";
    }
}
