// Stand-in for the card SDK's model.card.CSCardInstance: one processed card. This base keeps the card's plain
// data (biz, template, version, data, scene id, children, scroll listener); the SDK's implementation subclass
// sends events to the engine and frees it on destroy.
package com.alipay.mobile.antcardsdk.api.model.card;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcardsdk.api.CSScrollListener;
import com.alipay.mobile.antcardsdk.api.CSWidgetScrollListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CSCardInstance {
    /** Answer of an event sent to a card. */
    public interface EventCallback {
        void callback(JSONObject result);
    }

    private String bizCode;
    private String templateId;
    private String displayVersion;
    private org.json.JSONObject templateData;
    private String sceneId;
    private final List<CSCardInstance> children = new CopyOnWriteArrayList<>();
    private volatile CSScrollListener scrollListener;
    private volatile CSWidgetScrollListener widgetScrollListener;
    private volatile boolean destroyed;

    public CSCardInstance() {
    }

    public abstract void sendEvent(String eventName, Map<String, Object> params, EventCallback callback);

    /** Drops the children and the scroll listener; subclasses free their engine resources and call this. */
    public void destroy() {
        destroyed = true;
        scrollListener = null;
        children.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public org.json.JSONObject getTemplateData() {
        return templateData;
    }

    public void setTemplateData(org.json.JSONObject templateData) {
        this.templateData = templateData;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /** The live list of child instances (a page instance holds its card instances here). */
    public List<CSCardInstance> getChildren() {
        return children;
    }

    public void addChild(CSCardInstance child) {
        if (child != null) {
            children.add(child);
        }
    }

    public CSScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(CSScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CSWidgetScrollListener getWidgetScrollListener() {
        return widgetScrollListener;
    }

    /** Told each scroll of the card's root scroller with its deltaX/deltaY/offsetX/offsetY. */
    public void setWidgetScrollListener(CSWidgetScrollListener widgetScrollListener) {
        this.widgetScrollListener = widgetScrollListener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{bizCode=" + bizCode + ", templateId=" + templateId + ", sceneId=" + sceneId + "}";
    }
}
