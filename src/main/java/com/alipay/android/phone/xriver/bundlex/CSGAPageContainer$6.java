/*
 * Adapts a card instance event callback to a JS callback: each payload the card reports is passed
 * unchanged to the ACIJSCallback given at construction. If that JS callback is null, every payload
 * is dropped. A supported patch can take over either the constructor or the call.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$6 implements CSCardInstance.EventCallback {
    public static ChangeQuickRedirect $redirectTarget;
    /**
     * May be null; callback checks it on each call, not at construction.
     */
    final ACIJSCallback callback;
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$6(CSGAPageContainer container, ACIJSCallback callback) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container, callback});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                this.callback = (ACIJSCallback) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
        this.callback = callback;
    }

    @Override // com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance.EventCallback
    public void callback(JSONObject payload) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null && PatchProxy.proxy(payload, this, changeQuickRedirect, "1", JSONObject.class, void.class).isSupported) {
            return;
        }
        if (this.callback == null) {
            return;
        }
        // The payload is forwarded exactly as received, including a null payload.
        this.callback.invoke(payload);
    }
}
