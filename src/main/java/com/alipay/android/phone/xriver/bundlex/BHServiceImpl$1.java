/*
 * Hands a widget-event reply from the CNK engine to the caller's CSCallback.
 * BHServiceImpl.sendWidgetEvent creates one for each call, holding the service and the caller's
 * callback, and callback passes the result map on unchanged.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antcardsdk.api.base.CSCallback;
import com.alipay.mobile.cube.container.kernel.protocol.CNKRenderCreatorProtocol;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHServiceImpl$1 implements CNKRenderCreatorProtocol.CNKSetWidgetEventCallback {
    public static ChangeQuickRedirect patchRedirect;
    final /* synthetic */ BHServiceImpl this$0;
    final /* synthetic */ CSCallback val$callback;

    /**
     * If patchRedirect is set and PatchProxy returns a ConstructorCode, both fields are read from
     * its slots 0 and 1 and afterSuper completes construction in place of the plain assignments
     * below.
     */
    public BHServiceImpl$1(BHServiceImpl bHServiceImpl, CSCallback cSCallback) {
        if (patchRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(patchRedirect, "0", new Object[]{bHServiceImpl, cSCallback});
            if (code != null) {
                this.this$0 = (BHServiceImpl) code.getFieldValue(0);
                this.val$callback = (CSCallback) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = bHServiceImpl;
        this.val$callback = cSCallback;
    }

    @Override
    public void callback(Map<String, Object> result) {
        if (patchRedirect == null || !PatchProxy.proxy(result, this, patchRedirect, "1", Map.class, Void.TYPE).isSupported) {
            // A null caller callback is accepted, and the result map is then dropped.
            if (this.val$callback != null) {
                this.val$callback.callback(result);
            }
        }
    }
}
