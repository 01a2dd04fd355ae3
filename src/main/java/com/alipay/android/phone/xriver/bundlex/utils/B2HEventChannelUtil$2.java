/*
 * Wraps one call that releases the message channel with the given id.
 * B2HEventChannelUtil.releaseMessageChannel passes it to safeRun, which runs it only when the
 * event-channel switches and the application context allow.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil$2 implements B2HEventChannelUtil.B2HEventChannelAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    final String val$channelId;

    /**
     * If an installed patch returns constructor code, the channel id is taken from that code and
     * the argument is ignored.
     */
    public B2HEventChannelUtil$2(final String channelId) {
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
        // Release returns nothing, so run yields null, which safeRun hands back unchanged to
        // B2HEventChannelUtil.
        MessageChannelUtils.releaseMessageChannel(this.val$channelId);
        return null;
    }
}
