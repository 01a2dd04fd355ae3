/*
 * Turns B2HPageEngine event notifications into sendEventCallback calls, wrapping any payload
 * object under the key "data" in a fastjson JSONObject. With a null callback, events are dropped.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.B2HPageEngine;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventSenderProtocol;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$3 implements B2HPageEngine.EventNotifyListener {
    public static ChangeQuickRedirect 支;
    final CNKEventSenderProtocol.sendEventCallback callback;
    final CNKAppRenderInstance this$0;

    /**
     * If PatchProxy returns a ConstructorCode, the fields are read from it by index and afterSuper
     * replaces the normal assignment.
     */
    public CNKAppRenderInstance$3(CNKAppRenderInstance renderInstance, CNKEventSenderProtocol.sendEventCallback sendEventCallback) {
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

    @Override
    public void onEventCallback(Object payload) {
        // Both conditions must hold: no supported patch result, and a non-null callback. The
        // payload is passed on even when it is null, which gives {"data":null}.
        if ((支 == null || !PatchProxy.proxy(payload, this, 支, "1", Object.class, Void.TYPE).isSupported) && this.callback != null) {
            HashMap<String, Object> result = new HashMap<>();
            // Any Object works as a payload here; a String "ok", for example, is sent as
            // {"data":"ok"}.
            result.put("data", payload);
            this.callback.callback(new JSONObject(result));
        }
    }
}
