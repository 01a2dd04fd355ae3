/*
 * Receives messages for one event channel endpoint, whose id is given to the base handler, and
 * after the base handling passes each message text to the owning render's sendMessageToWorker,
 * which delivers it to the running engine as an app event.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import com.alibaba.xriver.android.utils.MessageChannelHandler;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public class CNKAppRender$1 extends MessageChannelHandler {
    final CNKAppRender appRender;

    public CNKAppRender$1(CNKAppRender appRender, String endPointId) {
        super(endPointId);
        this.appRender = appRender;
    }

    @Override
    public void onMessageReceived(String message) {
        super.onMessageReceived(message);
        appRender.sendMessageToWorker(message);
    }
}
