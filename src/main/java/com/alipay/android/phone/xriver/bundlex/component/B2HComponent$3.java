/*
 * Runs one render update on the embed view by calling onReceivedRender with the merged attributes
 * and the bridge callback; dispatchOnReceivedRender posts it through ExecutorUtils.runOnMain. Any
 * Throwable from the view is logged and turned into a BridgeResponse.Error with code 5 sent on the
 * same callback, so the caller still gets a reply. run chooses between the DexAOP proxy path and
 * calling the body directly.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponent$3 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub,Runnable {

    final B2HComponent this$0;
    final IEmbedView val$embedView;
    final JSONObject val$data;
    final BridgeCallback val$bridgeCallback;

    public B2HComponent$3(B2HComponent component, IEmbedView embedView, JSONObject data, BridgeCallback bridgeCallback) {
        this.this$0 = component;
        this.val$embedView = embedView;
        this.val$data = data;
        this.val$bridgeCallback = bridgeCallback;
    }

    /**
     * The task body; both __run_stub and the non-proxy branch of run call it.
     */
    private void __run_stub_private() {
        try {
            this.val$embedView.onReceivedRender(this.val$data, this.val$bridgeCallback);
        } catch (Throwable e) {
            CSLogger.error("B2HComponent", "EmbedView dispatchOnReceivedRender exception: " + e.getMessage());
            this.val$bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(5, "EmbedView onReceivedRender exception: " + e));
        }

    }

    public void __run_stub() {
        this.__run_stub_private();
    }

    @Override
    public void run() {
        // Takes the proxy route only when bit 2 of DexAOPCenter.sFlag is set and the runtime class
        // is exactly this one, so a subclass always runs the body directly.
        if( (DexAOPCenter.sFlag & 2) != 0 && this.getClass() == B2HComponent$3.class) {
            DexAOPEntry.java_lang_Runnable_run_proxy(B2HComponent$3.class,this);

        }else {
            this.__run_stub_private();
        }
    }
}
