/*
 * A Runnable that smooth-scrolls a RecyclerView by 300 minus the render instance's
 * rootScrollerContentOffsetY and sends no refresh event. Each of run, __run_stub and
 * __run_stub_private first offers itself to PatchProxy under its own key.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import android.support.v7.widget.RecyclerView;

import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$6 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect 支;
    final RecyclerView val$atRecyclerView;
    final CNKAppRenderInstance this$0;

    public CNKAppRenderInstance$6(CNKAppRenderInstance renderInstance, RecyclerView recyclerView) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance, recyclerView});
            if (code != null) {
                this.this$0 = (CNKAppRenderInstance) code.getFieldValue(0);
                this.val$atRecyclerView = (RecyclerView) code.getFieldValue(1);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = renderInstance;
        this.val$atRecyclerView = recyclerView;
    }

    private void __run_stub_private() {
        if (支 == null || !PatchProxy.proxy(this, 支, "2", Void.TYPE).isSupported) {
            // Worked numbers: an offset of 0 scrolls by 300, 120 by 180, and 350 by -50, since the
            // sign simply follows the subtraction.
            this.val$atRecyclerView.smoothScrollBy(0, (-this.this$0.rootScrollerContentOffsetY) + 300);
        }
    }

    /**
     * __run_stub goes straight to the body without the DexAOP flag check, so a proxy that calls it
     * cannot loop back through run.
     */
    public void __run_stub() {
        if (支 == null || !PatchProxy.proxy(this, 支, "1", Void.TYPE).isSupported) {
            __run_stub_private();
        }
    }

    @Override
    public void run() {
        if (支 == null || !PatchProxy.proxy(this, 支, "3", Void.TYPE).isSupported) {
            // hand over to the DexAOP proxy when its Runnable hook is enabled
            if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == CNKAppRenderInstance$6.class) {
                DexAOPEntry.java_lang_Runnable_run_proxy(CNKAppRenderInstance$6.class, this);
                return;
            }
            __run_stub_private();
        }
    }
}
