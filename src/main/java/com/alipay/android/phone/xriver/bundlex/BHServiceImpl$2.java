/*
 * Builds the page container configuration that BHServiceImpl.executeMethod stores under the
 * "engine" key when it creates a container. It keeps the caller's JS API listener, event listener
 * and auto-log handler, and hands the same object back for any page it is asked about. The
 * contentWidth flag decides the process option. When patchRedirect is set, every override first
 * asks PatchProxy and returns that result if it reports isSupported.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.content.Context;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSJSApiListener;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.cardapp.CSContainerConfig;
import com.alipay.mobile.antcardsdk.api.cardapp.models.CSPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.biz.CSCommonContainerConfig;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHServiceImpl$2 extends CSCommonContainerConfig {
    public static ChangeQuickRedirect patchRedirect;
    final /* synthetic */ BHServiceImpl this$0;
    final /* synthetic */ CSAutoLogHandler val$autoListener;
    final /* synthetic */ boolean val$contentWidth;
    final /* synthetic */ CSJSApiListener val$csjsApiListener;
    final /* synthetic */ CSEventListener val$eventListener;

    /**
     * super(context, bizCode) runs before the redirect check, so the base config is built even
     * when the fields come from ConstructorCode. The slot order there is 0 outer service, 1
     * auto-log handler, 2 contentWidth, 3 JS API listener, 4 event listener, which differs from
     * the parameter order.
     */
    public BHServiceImpl$2(BHServiceImpl bHServiceImpl, Context context, String bizCode, CSJSApiListener cSJSApiListener, CSEventListener cSEventListener, CSAutoLogHandler cSAutoLogHandler, boolean contentWidth) {
        super(context, bizCode);
        if (patchRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(patchRedirect, "0", new Object[]{bHServiceImpl, context, bizCode, cSJSApiListener, cSEventListener, cSAutoLogHandler, contentWidth});
            if (code != null) {
                this.this$0 = (BHServiceImpl) code.getFieldValue(0);
                this.val$autoListener = (CSAutoLogHandler) code.getFieldValue(1);
                // Slot 2 is unboxed from Boolean, so a null in that slot throws
                // NullPointerException.
                this.val$contentWidth = (Boolean) code.getFieldValue(2);
                this.val$csjsApiListener = (CSJSApiListener) code.getFieldValue(3);
                this.val$eventListener = (CSEventListener) code.getFieldValue(4);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = bHServiceImpl;
        this.val$csjsApiListener = cSJSApiListener;
        this.val$eventListener = cSEventListener;
        this.val$autoListener = cSAutoLogHandler;
        this.val$contentWidth = contentWidth;
    }

    @Override
    public CSContainerConfig.ContainerInfo bizContainerInfo(CSPageInfo cSPageInfo) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(cSPageInfo, this, patchRedirect, "2", CSPageInfo.class, CSContainerConfig.ContainerInfo.class);
            if (proxy.isSupported) {
                return (CSContainerConfig.ContainerInfo) proxy.result;
            }
        }
        // Without a redirect, no business container info is supplied for any page.
        return null;
    }

    @Override
    public CSJSApiListener jsApiListener(CSPageInfo cSPageInfo) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(cSPageInfo, this, patchRedirect, "4", CSPageInfo.class, CSJSApiListener.class);
            if (proxy.isSupported) {
                return (CSJSApiListener) proxy.result;
            }
        }
        // The page argument is not used, and every page gets the listener captured at
        // construction.
        return this.val$csjsApiListener;
    }

    @Override
    public CSEventListener eventListener(CSPageInfo cSPageInfo) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(cSPageInfo, this, patchRedirect, "3", CSPageInfo.class, CSEventListener.class);
            if (proxy.isSupported) {
                return (CSEventListener) proxy.result;
            }
        }
        return this.val$eventListener;
    }

    @Override
    public CSAutoLogHandler autoLogHandler(CSPageInfo cSPageInfo) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(cSPageInfo, this, patchRedirect, "1", CSPageInfo.class, CSAutoLogHandler.class);
            if (proxy.isSupported) {
                return (CSAutoLogHandler) proxy.result;
            }
        }
        return this.val$autoListener;
    }

    @Override
    public CSProcessOption processOption(CSPageInfo cSPageInfo) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(cSPageInfo, this, patchRedirect, "5", CSPageInfo.class, CSProcessOption.class);
            if (proxy.isSupported) {
                return (CSProcessOption) proxy.result;
            }
        }
        // If contentWidth is true, this builds a synchronous option for this config's bizCode with
        // mock default template type "cube" and the same JS API listener that jsApiListener
        // returns. Otherwise the base class decides. executeMethod sets contentWidth whenever the
        // key is present, so a stored value of false still selects the first branch.
        return this.val$contentWidth ? new CSProcessOption.Builder().setBizCode(getBizCode()).setSync(true).setMockDefaultTplType("cube").setJsApiListener(jsApiListener(cSPageInfo)).build() : super.processOption(cSPageInfo);
    }
}
