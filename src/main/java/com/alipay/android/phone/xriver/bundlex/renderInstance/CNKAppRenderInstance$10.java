/*
 * Receives exposure logs from a CKPageView query and logs the entry count with the content view's
 * hash code. It then passes the list, with the isExpose flag captured at construction, through the
 * render instance's transformLog and hands the result to a CNKQueryExploreInfoListener. Nothing is
 * delivered when that listener is null. The raw list goes to transformLog, including when it is
 * null.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cube.container.kernel.protocol.CNKQueryExploreInfoListener;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog;
import com.antfin.cube.cubecore.api.CKPageView;

import java.util.ArrayList;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$10 implements CKPageView.QueryExposureLogListener {
    public static ChangeQuickRedirect 支;
    final CNKAppRenderInstance renderInstance;
    final CNKQueryExploreInfoListener val$nodeQueryListener;
    final boolean isExpose;

    /**
     * On the patch path the three fields come from the ConstructorCode and afterSuper is called.
     * The direct assignments below run only when 支 is null or no code is returned.
     */
    public CNKAppRenderInstance$10(CNKAppRenderInstance renderInstance, CNKQueryExploreInfoListener nodeQueryListener, boolean isExpose) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance, nodeQueryListener, Boolean.valueOf(isExpose)});
            if (code != null) {
                this.renderInstance = (CNKAppRenderInstance) code.getFieldValue(0);
                this.isExpose = ((Boolean) code.getFieldValue(1)).booleanValue();
                this.val$nodeQueryListener = (CNKQueryExploreInfoListener) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.renderInstance = renderInstance;
        this.val$nodeQueryListener = nodeQueryListener;
        this.isExpose = isExpose;
    }

    @Override
    public void onResult(ArrayList<CKFalconPageExposureLog> list) {
        String size;
        if (支 == null || !PatchProxy.proxy(list, this, 支, "1", ArrayList.class, Void.TYPE).isSupported) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getExploreLog done list:");
            // A null list logs as "null", as in "getExploreLog done list:null contentView:...",
            // while a list of 3 entries logs "3".
            if (list != null) {
                size = list.size() + "";
            } else {
                size = "null";
            }
            stringBuilder.append(size).append(" contentView:").append(this.renderInstance.contentView.hashCode());
            CSLogger.info("autoLog", stringBuilder.toString());
            // The listener check guards only the delivery; the logging above happens either way.
            if (this.val$nodeQueryListener != null) {
                this.val$nodeQueryListener.onQueryFinish(this.renderInstance.transformLog(this.isExpose, list));
            }
        }
    }
}
