/*
 * Turns an exposure-log query result from a CKPageView into a QueryPageContentListener callback.
 * onResult logs how many entries came back, together with the render instance's content view hash
 * code, and then forwards the list. Unless a patch takes over, the listener is called with an
 * empty list in place of null.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.QueryPageContentListener;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog;
import com.antfin.cube.cubecore.api.CKPageView;

import java.util.ArrayList;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$1 implements CKPageView.QueryExposureLogListener {
    public static ChangeQuickRedirect 支;
    final CNKAppRenderInstance renderInstance;
    final QueryPageContentListener val$queryPageContentListener;

    /**
     * When the static 支 is set and PatchProxy returns a ConstructorCode, both fields are filled
     * from that code in order (instance, then listener) and afterSuper runs. In that case the
     * plain assignments below are skipped.
     */
    public CNKAppRenderInstance$1(CNKAppRenderInstance renderInstance, QueryPageContentListener queryPageContentListener) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance, queryPageContentListener});
            if (code != null) {
                this.renderInstance = (CNKAppRenderInstance) code.getFieldValue(0);
                this.val$queryPageContentListener = (QueryPageContentListener) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.renderInstance = renderInstance;
        this.val$queryPageContentListener = queryPageContentListener;
    }

    @Override
    public void onResult(ArrayList<CKFalconPageExposureLog> list) {
        String size;
        // A supported patch result replaces the whole body; otherwise the log and callback below
        // run.
        if (支 == null || !PatchProxy.proxy(list, this, 支, "1", ArrayList.class, Void.TYPE).isSupported) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getExploreLog done list:");
            if (list != null) {
                size = list.size() + "";
            } else {
                size = "null";
            }
            stringBuilder.append(size).append(" contentView:").append(this.renderInstance.contentView.hashCode());
            CSLogger.info("autoLog", stringBuilder.toString());
            // Null is swapped for a fresh empty ArrayList, so the listener need not null-check; a
            // null result logs "list:null" and delivers an empty list.
            this.val$queryPageContentListener.onQueryFinish(list == null ? new ArrayList() : list);
        }
    }
}
