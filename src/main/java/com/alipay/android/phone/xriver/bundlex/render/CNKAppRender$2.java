/*
 * Tears down a launched CNKAppRender when run, as posted by its destory method. It releases the
 * event channels for the engine id, destroys whichever engines were created, destroys the worklet
 * message handle, clears the card preload cache for the engine id and ends the session last. Each
 * step checks its own switch or null field, so a render that launched only partly is still handled
 * one step at a time.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import com.alipay.android.phone.xriver.bundlex.utils.B2HEventChannelUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.antcardsdk.api.preload.CSCardPreloader;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public class CNKAppRender$2 implements Runnable {
    final CNKAppRender appRender;

    public CNKAppRender$2(CNKAppRender appRender) {
        this.appRender = appRender;
    }

    @Override
    public void run() {
        if (B2HEventChannelUtil.enableB2HEventChannel()) {
            String engineId = appRender.getEngineId();
            if (engineId != null) {
                B2HEventChannelUtil.releaseAllChannels(engineId);
            }
        }

        if (appRender.engine != null) {
            appRender.engine.onDestroyed();
        }

        if (appRender.b2hEngine != null) {
            appRender.b2hEngine.onDestroyed();
        }

        if (appRender.b2HWorkletMessageHandle != null) {
            CSLogger.warn("AppRender", "b2HWorkletMessageHandle destroy");
            appRender.b2HWorkletMessageHandle.destroy();
        }

        if (SwitchUtils.enableCardPreload()) {
            // With no engine launched, getEngineId returns "", so the cache is cleared for that
            // empty id.
            CSCardPreloader.getInstance().clearPreProcessCardCache(appRender.getEngineId());
        }

        if (appRender.b2hAppSession != null) {
            appRender.b2hAppSession.sessionDestroy();
        }
    }
}
