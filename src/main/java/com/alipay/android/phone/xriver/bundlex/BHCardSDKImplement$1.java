/*
 * Runnable that calls prepareRender with a captured render type on a captured CNKEngine. It also
 * keeps a BHCardSDKImplement reference, which the shown code never reads. run either does that
 * work directly or hands this object and its class to DexAOPEntry.java_lang_Runnable_run_proxy.
 * __run_stub is a public way into the same private body.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHCardSDKImplement$1 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect 支;
    final BHCardSDKImplement this$0;
    final CNKEngine engine;
    final String val$renderType;

    public BHCardSDKImplement$1(BHCardSDKImplement implement, CNKEngine cNKEngine, String renderType) {
        ChangeQuickRedirect changeQuickRedirect = 支;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{implement, cNKEngine, renderType});
            if (code != null) {
                // When PatchProxy returns a ConstructorCode, the three final fields take that
                // code's stored values instead of the arguments, so each is still assigned before
                // the early return.
                this.this$0 = (BHCardSDKImplement) code.getFieldValue(0);
                this.engine = (CNKEngine) code.getFieldValue(1);
                this.val$renderType = (String) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = implement;
        this.engine = cNKEngine;
        this.val$renderType = renderType;
    }

    @Override
    public void run() {
        ChangeQuickRedirect changeQuickRedirect = 支;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "3", void.class).isSupported) {
            return;
        }
        // The proxy is used only when bit 2 of DexAOPCenter.sFlag is set and this object's class
        // is exactly this class. A subclass, or a clear bit, runs the body directly.
        if ((DexAOPCenter.sFlag & 2) == 0 || getClass() != BHCardSDKImplement$1.class) {
            __run_stub_private();
        } else {
            DexAOPEntry.java_lang_Runnable_run_proxy(BHCardSDKImplement$1.class,this);
        }
    }

    public void __run_stub() {
        ChangeQuickRedirect changeQuickRedirect = 支;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "1", void.class).isSupported) {
            return;
        }
        __run_stub_private();
    }

    private void __run_stub_private() {
        ChangeQuickRedirect changeQuickRedirect = 支;
        // The prepareRender call runs unless PatchProxy reports that it handled the call.
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "2", void.class).isSupported) {
            this.engine.prepareRender(this.val$renderType);
        }
    }


}
