/*
 * Listens for cube engine events and forwards each event's type, subType, message and extra map,
 * together with the app id kept in f$1, to the reporting method of the CNKAppRender held in f$0.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import com.antfin.cube.platform.handler.ICKEventListener;

import java.util.Map;

public final class CNKAppRender$$ExternalSyntheticLambda1 implements ICKEventListener {
    public final CNKAppRender f$0;
    public final String f$1;

    public CNKAppRender$$ExternalSyntheticLambda1(CNKAppRender render, String appId) {
        this.f$0 = render;
        this.f$1 = appId;
    }

    public final void event(String type, String subType, String message, Map map) {
        this.f$0._lambda$doLaunch$1$com_alipay_android_phone_xriver_bundlex_render_CNKAppRender(this.f$1, type, subType, message, map);
    }
}
