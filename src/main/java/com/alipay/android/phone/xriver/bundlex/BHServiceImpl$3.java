/*
 * Passes the GAApi reply to a createContainer request on to the caller's Callback.
 * BHServiceImpl.executeMethod creates one for each call, and callback passes the result map
 * through unchanged.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antcardsdk.api.base.Callback;
import com.alipay.mobile.antcardsdk.cardapp.ga.GAApi;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHServiceImpl$3 implements GAApi.Callback {
    public static ChangeQuickRedirect patchRedirect;
    final /* synthetic */ BHServiceImpl this$0;
    final /* synthetic */ Callback val$callback;

    /**
     * If patchRedirect produces a ConstructorCode, the fields come from its slots 0 and 1 and
     * afterSuper finishes construction. Otherwise the arguments are stored as given.
     */
    public BHServiceImpl$3(BHServiceImpl bHServiceImpl, Callback callback) {
        if (patchRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(patchRedirect, "0", new Object[]{bHServiceImpl, callback});
            if (code != null) {
                this.this$0 = (BHServiceImpl) code.getFieldValue(0);
                this.val$callback = (Callback) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = bHServiceImpl;
        this.val$callback = callback;
    }

    @Override
    public void callback(Map<String, Object> result) {
        // If the redirect hook reports isSupported, it replaces the forwarding entirely.
        if (patchRedirect == null || !PatchProxy.proxy(result, this, patchRedirect, "1", Map.class, Void.TYPE).isSupported) {
            // With a null caller callback, the reply is ignored.
            if (this.val$callback != null) {
                this.val$callback.callback(result);
            }
        }
    }
}
