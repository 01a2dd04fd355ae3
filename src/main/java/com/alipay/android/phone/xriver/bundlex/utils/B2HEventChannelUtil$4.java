/*
 * Carries an endpoint id, a target channel id and a handler, so
 * B2HEventChannelUtil.onProccessReceivedMessage can defer registering a channel endpoint until
 * safeRun has confirmed the event-channel switches. run then calls
 * MessageChannelUtils.createChannelEndPoint with the three values and returns null.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alibaba.xriver.android.utils.MessageChannelHandler;
import com.alibaba.xriver.android.utils.MessageChannelUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HEventChannelUtil$4 implements B2HEventChannelUtil.B2HEventChannelAction {
    public static ChangeQuickRedirect changeQuickRedirect;
    final String val$endPointId;
    /**
     * Handler given to MessageChannelUtils together with the endpoint; it is stored as passed,
     * with no null check here.
     */
    final MessageChannelHandler val$messageHandler;
    final String val$toChannelId;

    /**
     * On the patched path, all three fields are filled from the ConstructorCode by index and the
     * arguments are ignored; otherwise each argument is stored directly in its field.
     */
    public B2HEventChannelUtil$4(final String endPointId, final String toChannelId, final MessageChannelHandler messageHandler) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{endPointId, toChannelId, messageHandler});
            if (code != null) {
                this.val$endPointId = (String) code.getFieldValue(0);
                this.val$messageHandler = (MessageChannelHandler) code.getFieldValue(1);
                this.val$toChannelId = (String) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.val$endPointId = endPointId;
        this.val$toChannelId = toChannelId;
        this.val$messageHandler = messageHandler;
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
        // Any result of the endpoint registration is not surfaced; on the unpatched path run
        // returns null.
        MessageChannelUtils.createChannelEndPoint(this.val$endPointId, this.val$toChannelId, this.val$messageHandler);
        return null;
    }
}
