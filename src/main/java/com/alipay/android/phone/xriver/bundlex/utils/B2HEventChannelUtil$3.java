/*
 * Wraps one call that releases every message channel belonging to an endpoint id.
 * B2HEventChannelUtil.releaseAllChannels routes it through safeRun, which skips it when the
 * switches are off or the context is missing.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil$3 implements B2HEventChannelUtil.B2HEventChannelAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    final String val$endPointId;

    /**
     * Under an active patch, the endpoint id comes from the returned constructor code instead of
     * the argument.
     */
    public B2HEventChannelUtil$3(final String endPointId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{endPointId});
            if (code != null) {
                this.val$endPointId = (String) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.val$endPointId = endPointId;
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
        // Releases by endpoint rather than by channel id, and returns null since there is no
        // result to report.
        MessageChannelUtils.releaseAllMessageChannel(this.val$endPointId);
        return null;
    }
}
