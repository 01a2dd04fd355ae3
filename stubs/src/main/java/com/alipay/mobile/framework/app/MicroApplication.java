// Stand-in for the host's MicroApplication: an app the framework creates for an app id and drives through
// create -> onCreate/onReady, start -> onStart, restart -> onRestart, stop -> onStop, destroy -> onDestroy.
package com.alipay.mobile.framework.app;

import android.os.Bundle;

import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public abstract class MicroApplication {
    private String appId;
    private String sourceId;
    private Bundle params;
    private Bundle sceneParams;
    private MicroApplicationContext microApplicationContext;
    private volatile boolean destroyed;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getSceneParams() {
        return sceneParams;
    }

    public void setSceneParams(Bundle sceneParams) {
        this.sceneParams = sceneParams;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext != null ? microApplicationContext
                : LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    public void setMicroApplicationContext(MicroApplicationContext context) {
        this.microApplicationContext = context;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void create(Bundle params) {
        onCreate(params);
        onReady(params);
    }

    public void start() {
        onStart();
    }

    public void restart(Bundle params) {
        onRestart(params);
    }

    public void stop() {
        onStop();
    }

    /** Runs onDestroy once and takes the app out of the running apps. */
    public void destroy(Bundle params) {
        if (destroyed) {
            return;
        }
        destroyed = true;
        onDestroy(params);
        MicroApplicationContext ctx = getMicroApplicationContext();
        if (ctx instanceof MicroApplicationContextImpl) {
            ((MicroApplicationContextImpl) ctx).onAppDestroyed(this);
        }
    }

    protected void onCreate(Bundle params) {
    }

    public void onReady(Bundle params) {
    }

    protected void onStart() {
    }

    protected void onRestart(Bundle params) {
    }

    protected void onStop() {
    }

    protected void onDestroy(Bundle params) {
    }
}
