// Stand-in for the card SDK's CSCardInstanceImpl: a processed card backed by a kernel render instance. It is
// the kernel item JS APIs find it by, forwards events and resizes to the render instance, and adapts the
// card's listeners (event, auto-log) to the render instance's kernel listeners. A card whose render
// instance could not be made is dirty.
package com.alipay.mobile.antcardsdk.model;

import android.graphics.Rect;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSCardExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSScrollListener;
import com.alipay.mobile.antcardsdk.api.CSWidgetScrollListener;
import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstanceExt;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.models.CNKEvent;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventListener;
import com.alipay.mobile.cube.container.kernel.protocol.CNKScrollListener;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CSCardInstanceImpl extends CSCardInstance implements CNKIItem, CSCardInstanceExt, CNKEventListener,
        CNKScrollListener, CNKRenderInstance.CNKLogFormatListener {
    private static final int LOG_EXPOSURE = 1;
    private static final int LOG_CLICK = 2;

    private final CNKRenderInstance kernelRenderInstance;
    private final Map<String, Object> itemInfo = new ConcurrentHashMap<>();
    private volatile CSEventListener eventListener;
    private volatile CSAutoLogHandler autoLogHandler;
    private volatile CSCardExceptionListener exceptionListener;
    private volatile JSONObject pageMeta;

    public CSCardInstanceImpl(CNKRenderInstance kernelRenderInstance) {
        this.kernelRenderInstance = kernelRenderInstance;
    }

    public CNKRenderInstance getKernelRenderInstance() {
        return kernelRenderInstance;
    }

    public boolean getDirty() {
        return kernelRenderInstance == null;
    }

    /** Makes this card the receiver of its render instance's click, scroll and auto-log callbacks. */
    public void bindListeners(CSEventListener eventListener, CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) {
        this.eventListener = eventListener;
        this.autoLogHandler = autoLogHandler;
        this.exceptionListener = exceptionListener;
        if (kernelRenderInstance != null) {
            kernelRenderInstance.setEventListener(this);
            kernelRenderInstance.setScrollListener(this);
            kernelRenderInstance.setLogFormatListener(this);
        }
    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> params, EventCallback callback) {
        if (kernelRenderInstance == null) {
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("error", "card has no render instance");
                callback.callback(result);
            }
            return;
        }
        kernelRenderInstance.sendEvent(eventName, params, callback == null ? null : callback::callback);
    }

    @Override
    public void updateRootFrame(int width, int height) {
        if (kernelRenderInstance != null) {
            kernelRenderInstance.updateRootFrame(width, height);
        }
    }

    @Override
    public void destroy() {
        if (kernelRenderInstance != null && !isDestroyed()) {
            kernelRenderInstance.willDestroy();
        }
        super.destroy();
    }

    @Override
    public Object getItemValue(String key) {
        return key == null ? null : itemInfo.get(key);
    }

    @Override
    public void setItemInfo(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            itemInfo.remove(key);
        } else {
            itemInfo.put(key, value);
        }
    }

    @Override
    public void onEventLog(CNKEvent event) {
        CSEventListener listener = eventListener;
        if (listener != null && event != null) {
            listener.onLog(new CSStatisticsModel.Builder().setSpm(event.spm).setScm(event.scm).setSpmBizCode(event.spmBizCode)
                    .setAddMaualSpm(String.valueOf(event.addManaulSpm)).setExtraParams(event.extrParam4).setCardInstance(this)
                    .setLogSourceType(LOG_CLICK).build());
        }
    }

    @Override
    public void onLayout(Rect frame, Map<String, Object> jsExtOptions) {
        CSLogger.info("CSCardInstanceImpl", "onLayout " + frame + " " + getTemplateId());
    }

    @Override
    public void onScroll(Map<String, Object> options) {
        int dx = intOf(options == null ? null : options.get("deltaX"));
        int dy = intOf(options == null ? null : options.get("deltaY"));
        CSScrollListener scrollListener = getScrollListener();
        if (scrollListener != null) {
            scrollListener.onScrolled(dx, dy);
        }
        CSWidgetScrollListener widgetScrollListener = getWidgetScrollListener();
        if (widgetScrollListener != null && options != null) {
            widgetScrollListener.onScroll(options);
        }
        CSEventListener listener = eventListener;
        if (listener != null) {
            listener.onScroll(dx, dy);
        }
    }

    @Override
    public boolean autoLog(CNKRenderInstance instance) {
        CSAutoLogHandler handler = autoLogHandler;
        return handler != null && handler.autoLog();
    }

    /** Lets the auto-log handler reshape the log; a null answer drops it. */
    @Override
    public ACIStatisticsInfo formatLog(ACIStatisticsInfo info) {
        CSAutoLogHandler handler = autoLogHandler;
        if (handler == null || info == null) {
            return info;
        }
        int type = info.sourceType == ACIStatisticsInfo.ACIStatisticsSourceType.ACIStatisticsType_click ? LOG_CLICK : LOG_EXPOSURE;
        CSStatisticsModel model = handler.formatLog(new CSStatisticsModel.Builder().setSpm(info.spmId).setScm(info.scmId)
                .setSpmBizCode(info.spmBizCode).setAddMaualSpm(String.valueOf(info.addManualSpm)).setExtraParams(info.extrParam4)
                .setParams(info.jsExtOptions).setCardInstance(this).setPercent(info.percent).setLogSourceType(type).build());
        if (model == null) {
            return null;
        }
        info.spmId = model.getSpm();
        info.scmId = model.getScm();
        info.spmBizCode = model.getSpmBizCode();
        info.extrParam4 = model.getExtraParams();
        return info;
    }

    @Override
    public void onPageMeta(JSONObject pageInfo) {
        this.pageMeta = pageInfo;
        CSLogger.info("CSCardInstanceImpl", "onPageMeta " + pageInfo);
    }

    private static int intOf(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
