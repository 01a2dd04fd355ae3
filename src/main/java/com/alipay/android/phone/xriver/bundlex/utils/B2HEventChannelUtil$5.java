/*
 * Packages a send request made of the source channel id, the sending endpoint id and the message
 * text. B2HEventChannelUtil.sendChannelMessage runs MessageChannelUtils.sendChannelMessage through
 * safeRun, which skips it when the event-channel switches are off.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil$5 implements B2HEventChannelUtil.B2HEventChannelAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the constructor's fromChannelId argument, which is passed as the channel argument of
     * MessageChannelUtils.sendChannelMessage.
     */
    final String val$channelId;
    final String val$fromEndPointId;
    final String val$message;

    /**
     * With an active patch, the three fields are taken from ConstructorCode slots 0 to 2 instead
     * of from the arguments.
     */
    public B2HEventChannelUtil$5(final String fromChannelId, final String fromEndPointId, final String message) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{fromChannelId, fromEndPointId, message});
            if (code != null) {
                this.val$channelId = (String) code.getFieldValue(0);
                this.val$fromEndPointId = (String) code.getFieldValue(1);
                this.val$message = (String) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.val$channelId = fromChannelId;
        this.val$fromEndPointId = fromEndPointId;
        this.val$message = message;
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
        // The message text is forwarded as given, without parsing or wrapping; run returns null,
        // so safeRun yields null.
        MessageChannelUtils.sendChannelMessage(this.val$channelId, this.val$fromEndPointId, this.val$message);
        return null;
    }
}
