/*
 * A Runnable that uses the render instance's page root scroller to scroll the list by 150 minus
 * rootScrollerContentOffsetY, but only when it is near the top. It then starts a native pull-down
 * refresh tagged "code" if none is running. Failures in the scroll step are logged and do not stop
 * the refresh event.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance$8 implements com.alipay.dexaop.stub.java.lang.Runnable_run__stub, Runnable {
    public static ChangeQuickRedirect 支;
    final CNKAppRenderInstance this$0;

    public CNKAppRenderInstance$8(CNKAppRenderInstance renderInstance) {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0", new Object[]{renderInstance});
            if (code != null) {
                this.this$0 = (CNKAppRenderInstance) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = renderInstance;
    }

    private void __run_stub_private() {
        if (支 == null || !PatchProxy.proxy(this, 支, "2", Void.TYPE).isSupported) {
            // The RecyclerView is fetched from pageRootScroller when the task runs, so the scroll
            // targets whatever view it holds at that moment.
            RecyclerView scrollView = this.this$0.pageRootScroller.getScrollerView();
            try {
                // Only first visible positions 0 or 1 scroll: at position 1 with an offset of 30
                // the list scrolls by 120, while at position 2 nothing happens. A layout manager
                // that is not a LinearLayoutManager, or a null view, throws and lands in the
                // catch.
                if (((LinearLayoutManager) scrollView.getLayoutManager()).findFirstVisibleItemPosition() <= 1) {
                    scrollView.smoothScrollBy(0, (-this.this$0.rootScrollerContentOffsetY) + 150);
                }
            } catch (Exception e) {
                CSLogger.error("CNKAppRenderInstance", "startPullDownRefreshWithCallback error: " + e.getMessage());
            }
            // This check sits after the try, so the refresh event is still sent when the scroll
            // step failed.
            if (!this.this$0.isPageRootScrollViewRefreshing) {
                this.this$0.callNativeStartPullDownRefreshEvent("code");
            }
        }
    }

    public void __run_stub() {
        if (支 == null || !PatchProxy.proxy(this, 支, "1", Void.TYPE).isSupported) {
            __run_stub_private();
        }
    }

    @Override
    public void run() {
        if (支 == null || !PatchProxy.proxy(this, 支, "3", Void.TYPE).isSupported) {
            // hand over to the DexAOP proxy when its Runnable hook is enabled
            if ((DexAOPCenter.sFlag & 2) != 0 && getClass() == CNKAppRenderInstance$8.class) {
                DexAOPEntry.java_lang_Runnable_run_proxy(CNKAppRenderInstance$8.class, this);
                return;
            }
            __run_stub_private();
        }
    }
}
