/*
 * Listens to a pull-to-refresh view on behalf of the page container. Only the refresh start does
 * real work: it sends a pullDownRefresh event with from set to manual, then marks the refresh view
 * as refreshing. The pre-refresh and end callbacks only log. The container and the view are both
 * fixed at construction.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$3 implements AUV2PullRefreshView.OnRefreshListener {
    public static ChangeQuickRedirect $redirectTarget;
    final CSGAPageContainer pageContainer;
    /**
     * The view this listener drives. Its refreshing state is turned on after the event is sent.
     */
    final AUV2PullRefreshView refreshView;

    public CSGAPageContainer$3(CSGAPageContainer container, AUV2PullRefreshView refreshView) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container, refreshView});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                this.refreshView = (AUV2PullRefreshView) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
        this.refreshView = refreshView;
    }

    @Override // com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView.OnRefreshListener
    public void onPreRefresh() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "1", void.class).isSupported) {
            return;
        }
        CSLogger.info("CSGAPageContainer", "PULL_REFRESH onPreRefresh");
    }

    @Override // com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView.OnRefreshListener
    public void onRefreshStart(String refreshType) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(refreshType, this, changeQuickRedirect, "3", String.class, void.class).isSupported) {
            return;
        }
        CSLogger.info("CSGAPageContainer", "PULL_REFRESH onRefreshStart");
        JSONObject params = new JSONObject();
        params.put("from", (Object) "manual");
        // Sent with a null callback, so no reply from the page comes back through this listener.
        this.pageContainer.sendEvent("pullDownRefresh", params, null);
        // Set after the event goes out. Nothing in this listener clears it again.
        this.refreshView.setRefreshing(true);
    }

    @Override // com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView.OnRefreshListener
    public void onRefreshEnd() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
            return;
        }
        CSLogger.info("CSGAPageContainer", "PULL_REFRESH onRefreshEnd");
    }
}
