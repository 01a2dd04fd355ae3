/*
 * Bridges a CKPageView notify callback to a CNKEventSenderProtocol.sendEventCallback. Each payload
 * map is wrapped under the single key "data" and sent on as a fastjson JSONObject.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventSenderProtocol;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.CKPageView;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$2 implements CKPageView.NotifyListener {
    public static ChangeQuickRedirect 支;
    final CNKEventSenderProtocol.sendEventCallback callback;
    final CNKAppRenderInstance this$0;

    /**
     * The patch path fills this$0 and callback from the ConstructorCode and calls afterSuper
     * instead of assigning them here.
     */
    public CNKAppRenderInstance$2(CNKAppRenderInstance renderInstance, CNKEventSenderProtocol.sendEventCallback sendEventCallback) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance, sendEventCallback});
            if (code != null) {
                this.this$0 = (CNKAppRenderInstance) code.getFieldValue(0);
                this.callback = (CNKEventSenderProtocol.sendEventCallback) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = renderInstance;
        this.callback = sendEventCallback;
    }

    public void onNotifyCallback(Map<String, Object> payload) {
        // Without a callback the event is discarded. payload is not checked and may be null, in
        // which case null is stored under "data".
        if ((支 == null || !PatchProxy.proxy(payload, this, 支, "1", Object.class, Void.TYPE).isSupported) && this.callback != null) {
            // Wrapping keeps the payload one level down, so a payload {x:1} reaches the callback
            // as {"data":{"x":1}}.
            HashMap<String, Object> result = new HashMap<>();
            result.put("data", payload);
            // A new JSONObject is built from the local HashMap on each notification, so no state
            // is shared between calls.
            this.callback.callback(new JSONObject(result));
        }
    }
}
