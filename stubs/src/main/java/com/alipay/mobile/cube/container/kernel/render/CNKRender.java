// Stand-in for the container kernel's CNKRender: a renderer for one template type. It is launched once
// (doLaunch) and then creates a render instance per page or card.
package com.alipay.mobile.cube.container.kernel.render;

import android.content.Context;

import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngineError;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngineLaunchParams;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstanceCreateParams;
import com.alipay.mobile.cube.container.kernel.resource.CNKResource;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateRequest;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;

import java.util.Map;

public abstract class CNKRender {
    protected Context context;
    protected CNKEngineLaunchParams launchParams;
    private CNKResource resource;
    private volatile CNKDefines.CNKExceptionListener exceptionListener;
    private boolean launched;
    private CNKEngineError launchError;

    public CNKRender(Context context) {
        this.context = context;
    }

    public abstract CNKEngineError doLaunch(CNKEngineLaunchParams params);

    public abstract CNKRenderInstance createRenderInstance(Context context, CNKRenderInstanceCreateParams params);

    public abstract CNKTemplateResponse queryPrePushTemplate(CNKTemplateRequest request);

    /** Runs doLaunch on the first call only; later calls return the first call's result. */
    public synchronized CNKEngineError launch(CNKEngineLaunchParams params) {
        if (!launched) {
            launched = true;
            this.launchParams = params;
            launchError = doLaunch(params);
        }
        return launchError;
    }

    public synchronized boolean isLaunched() {
        return launched;
    }

    /** Hook for an app-level JS event; a render that runs app JS overrides it. */
    public void sendAppJSEvent(String eventName, Map<String, Object> data) {
    }

    public String getBizCode() {
        return launchParams != null ? launchParams.bizCode : null;
    }

    public CNKResource getResource() {
        return resource;
    }

    public void setResource(CNKResource resource) {
        this.resource = resource;
    }

    public CNKDefines.CNKExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public void setExceptionListener(CNKDefines.CNKExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }
}
