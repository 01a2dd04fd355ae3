/*
 * Relays the ACIStatisticsInfo list from an explore-info query to an ACIStatisticsExposeCallack
 * without changing it, and skips delivery when the callback is null.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsView;
import com.alipay.mobile.cube.container.kernel.protocol.CNKQueryExploreInfoListener;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$4 implements CNKQueryExploreInfoListener {
    public static ChangeQuickRedirect 支;
    /**
     * Target of the results; it may be null.
     */
    final ACIStatisticsView.ACIStatisticsExposeCallack callback;
    final CNKAppRenderInstance this$0;

    /**
     * The patch branch reads this$0 and callback from the returned ConstructorCode in index order
     * and returns after afterSuper. Otherwise both are set from the arguments.
     */
    public CNKAppRenderInstance$4(CNKAppRenderInstance renderInstance, ACIStatisticsView.ACIStatisticsExposeCallack exposeCallback) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance, exposeCallback});
            if (code != null) {
                this.this$0 = (CNKAppRenderInstance) code.getFieldValue(0);
                this.callback = (ACIStatisticsView.ACIStatisticsExposeCallack) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = renderInstance;
        this.callback = exposeCallback;
    }

    @Override
    public void onQueryFinish(List<ACIStatisticsInfo> list) {
        // The list is neither copied nor null-checked, so the callback gets the same reference the
        // query produced, null or empty included.
        if ((支 == null || !PatchProxy.proxy(list, this, 支, "1", List.class, Void.TYPE).isSupported) && this.callback != null) {
            this.callback.onResult(list);
        }
    }
}
