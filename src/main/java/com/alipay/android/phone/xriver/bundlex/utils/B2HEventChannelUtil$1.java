/*
 * Wraps one call that creates a message channel for a given channel id.
 * B2HEventChannelUtil.createMessageChannel hands it to safeRun, which calls run only when the
 * event-channel switches allow it.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil$1 implements B2HEventChannelUtil.B2HEventChannelAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    final String val$channelId;

    /**
     * If a patch redirect is installed and returns constructor code, the channel id is read from
     * that code instead of the argument, and normal assignment is skipped.
     */
    public B2HEventChannelUtil$1(final String channelId) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{channelId});
            if (code != null) {
                this.val$channelId = (String) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.val$channelId = channelId;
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
        // Channel creation yields no value, so run returns null, and safeRun passes this null back
        // unchanged.
        MessageChannelUtils.createMessageChannel(this.val$channelId);
        return null;
    }
}
