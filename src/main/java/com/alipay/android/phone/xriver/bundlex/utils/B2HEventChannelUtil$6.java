/*
 * Asks MessageChannelUtils for a fresh channel id and returns it, so
 * B2HEventChannelUtil.generateChannelId can run the request through safeRun and turn the result
 * into a string.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil$6 implements B2HEventChannelUtil.B2HEventChannelAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds no state; the constructor only defers to a patch when one is installed.
     */
    public B2HEventChannelUtil$6() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    @Override
    public Object run() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "1", Object.class);
            if (result.isSupported) {
                return result.result;
            }
        }
        // Unlike the other actions, this one returns a value; a null here makes generateChannelId
        // return null.
        return MessageChannelUtils.generateChannelId();
    }
}
