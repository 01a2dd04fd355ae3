/*
 * IRejectListener that hands each rejected Runnable to its owning BHCardSDKImplement's
 * handleThreadPoolLoseTask, unless PatchProxy reports the call handled. The owner reference comes
 * from the constructor argument or, when PatchProxy returns a ConstructorCode, from that code's
 * first field value.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.IRejectListener;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHCardSDKImplement$2 implements IRejectListener {
    public static ChangeQuickRedirect 支;
    final BHCardSDKImplement this$0;

    public BHCardSDKImplement$2(BHCardSDKImplement implement) {
        ChangeQuickRedirect changeQuickRedirect = 支;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{implement});
            if (code != null) {
                this.this$0 = (BHCardSDKImplement) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = implement;
    }

    /**
     * The rejected Runnable is passed on unchanged and is not run here.
     */
    public void onReject(Runnable runnable) {
        ChangeQuickRedirect changeQuickRedirect = 支;
        if (changeQuickRedirect == null || !PatchProxy.proxy(runnable, this, changeQuickRedirect, "1", Runnable.class, void.class).isSupported) {
            this.this$0.handleThreadPoolLoseTask(runnable);
        }
    }
}
