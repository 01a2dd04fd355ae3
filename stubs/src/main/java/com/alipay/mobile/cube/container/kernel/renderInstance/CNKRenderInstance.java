// Stand-in for the container kernel's CNKRenderInstance: one rendered page or card of a render. It holds
// the create params, the render, the JS ext options and the listeners the card SDK binds to it, and is a
// statistics view for auto logging.
package com.alipay.mobile.cube.container.kernel.renderInstance;

import android.content.Context;
import android.graphics.Rect;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsView;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.manager.CNKTPManager;
import com.alipay.mobile.cube.container.kernel.models.CNKModel;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventListener;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventSenderProtocol;
import com.alipay.mobile.cube.container.kernel.protocol.CNKScrollListener;
import com.alipay.mobile.cube.container.kernel.render.CNKRender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CNKRenderInstance implements ACIStatisticsView {

    /** Decides on and reshapes the instance's automatic logs, and receives its page meta. */
    public interface CNKLogFormatListener {
        boolean autoLog(CNKRenderInstance instance);

        ACIStatisticsInfo formatLog(ACIStatisticsInfo info);

        void onPageMeta(JSONObject pageInfo);
    }

    protected CNKRenderInstanceCreateParams createParams;
    protected CNKRender render;
    protected Context mContext;
    protected final Map<String, Object> jsExtOptions = new ConcurrentHashMap<>();
    private volatile CNKLogFormatListener logFormatListener;
    private volatile CNKEventListener eventListener;
    private volatile CNKScrollListener scrollListener;

    public abstract String getPageInstanceId();

    public CNKRenderInstanceCreateParams getCreateParams() {
        return createParams;
    }

    public CNKRender getRender() {
        return render;
    }

    public Map<String, Object> getJsExtOptions() {
        return jsExtOptions;
    }

    /** The template's manifest; the stand-in kernel parses none, so this is null. */
    public org.json.JSONObject getManifest() {
        return null;
    }

    /** Replaces the model the instance was created from. */
    public void refresh(CNKModel model) {
        if (createParams != null && model != null) {
            createParams.setCNKModel(model);
        }
    }

    /** New data for the page; the base instance has no page to hand it to. */
    public void update(org.json.JSONObject data) {
    }

    /** Sends an event to the page; the base instance has no page and drops it. */
    public void sendEvent(String eventName, Map<String, Object> params, CNKEventSenderProtocol.sendEventCallback callback) {
    }

    /** A new root frame size; the base instance has no view to resize. */
    public void updateRootFrame(int width, int height) {
    }

    /** JS APIs are allowed unless a template restricts them; the stand-in kernel knows no restrictions. */
    public boolean isJSApiValid(String jsapiName, String pageId, JSONObject params) {
        return true;
    }

    public Rect contentSize() {
        if (createParams == null) {
            return new Rect();
        }
        return new Rect(0, 0, (int) createParams.getConstrainWidth(), (int) createParams.getConstrainHeight());
    }

    /** Unregisters the instance from the instance managers. */
    public void willDestroy() {
        String id = getPageInstanceId();
        if (id != null) {
            CNKPageInstanceManager.instanceManager().removeRenderInstance(id);
            CNKPageInstanceManager.instanceManager().removeInstance(id);
            CNKInstanceManager.getInstance().removeCardInstance(id);
            if (render != null) {
                CNKTPManager.instanceManager().removeInstance(render.getBizCode(), id);
            }
        }
    }

    /** The render's exception listener. */
    public CNKDefines.CNKExceptionListener getExceptionListener() {
        return render != null ? render.getExceptionListener() : null;
    }

    public CNKLogFormatListener getLogFormatListener() {
        return logFormatListener;
    }

    public void setLogFormatListener(CNKLogFormatListener logFormatListener) {
        this.logFormatListener = logFormatListener;
    }

    public CNKEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(CNKEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public CNKScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(CNKScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
