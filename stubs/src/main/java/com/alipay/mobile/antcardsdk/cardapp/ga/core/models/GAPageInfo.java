// Stand-in for the card SDK's GAPageInfo: one card-app page (id, biz, template type, params) and its style,
// parsed from the style JSON text. Style keys read: "openType"/"type" ("push", "present", "dialog"),
// "backgroundColor", "contentBackgroundColor", "borderRadius", "enablePullRefresh", "autoHeight",
// "contentHeight", "src", "failType" ("retry", "link", "close") with "backupUrl", and "titleBar"
// (keys "title", "titleColor", "backgroundColor", "font", "close", "hidden", "gradualChange",
// "transparentTitleBar", "navigationBarStyle").
package com.alipay.mobile.antcardsdk.cardapp.ga.core.models;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceEvent;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class GAPageInfo {

    public enum OpenType {
        OpenType_Push,
        OpenType_Present,
        OpenType_Dialog
    }

    public enum FailType {
        FailType_retry,
        FailType_Link,
        FailType_close
    }

    public static class Style {
        public OpenType mType = OpenType.OpenType_Push;
        public JSONObject jStyle;
        public String mBorderRadius;
        public int mBgColor;
        public String enablePullRefresh;
        private boolean autoHeight;
        private String contentHeight;

        public boolean isAutoHeight() {
            return autoHeight;
        }

        /** Values in (0, 1) are a share of the container height; others are a cube size in pixels. */
        public float getContentHeight(Context context) {
            if (contentHeight == null || contentHeight.isEmpty()) {
                return 0;
            }
            try {
                float ratio = Float.parseFloat(contentHeight);
                if (ratio > 0 && ratio < 1) {
                    return ratio;
                }
            } catch (NumberFormatException ignored) {
                // a size with a unit
            }
            return CNKUtil.parseCubeUnit(context, contentHeight);
        }
    }

    public static class TitleBar {
        public String mTitle;
        public int mTitleColor = Color.BLACK;
        public int mBackgroundColor = Color.WHITE;
        public String mFont;
        /** "close" or "none": what the title bar's close/back button does. */
        public String mClose;
        public boolean mHidden;
        public boolean mGradualChange;
        public int transparentTitleBar;
        private boolean navigationBarStyleWhite;

        public boolean isNavigationBarStyleWhite() {
            return navigationBarStyleWhite;
        }
    }

    public static class Option {
        public FailType failType = FailType.FailType_retry;
        public String backupUrl;
    }

    private String pageId;
    private String bizCode;
    private String appId;
    private String tplType;
    private final Map<String, Object> params = new JSONObject(new LinkedHashMap<>());
    private String styleText;
    private Style style = new Style();
    private TitleBar titleBar = new TitleBar();
    private final Option option = new Option();
    private String src;
    private GAPageMonitor pageMonitor;
    private CNKPagePerformanceEvent cubePageMonitor;
    private int contentHeight;
    public int mBackgroundColor = Color.WHITE;

    public String getPageId() {
        return pageId;
    }

    public String getBizCode() {
        return bizCode;
    }

    /** The app id; the biz code until a page of an app is made from it. */
    public String getAppId() {
        return appId != null ? appId : bizCode;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTplType() {
        return tplType;
    }

    /** The page's own mutable params, as the JSON object they were opened with. */
    public Map<String, Object> getParams() {
        return params;
    }

    public Style getStyle() {
        return style;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public Option getOption() {
        return option;
    }

    public String getSrc() {
        return src;
    }

    public GAPageMonitor getPageMonitor() {
        return pageMonitor;
    }

    public CNKPagePerformanceEvent getCubePageMonitor() {
        return cubePageMonitor;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /** What the page was opened with, for logs. */
    public String getClientParam() {
        return "{bizCode=" + bizCode + ", pageId=" + pageId + ", tplType=" + tplType + ", style=" + styleText + ", params=" + params + "}";
    }

    @Override
    public String toString() {
        return "GAPageInfo" + getClientParam();
    }

    private void applyStyle(String text) {
        styleText = text;
        JSONObject j = null;
        try {
            j = text == null || text.isEmpty() ? null : JSON.parseObject(text);
        } catch (Exception e) {
            j = null;
        }
        style.jStyle = j;
        if (j == null) {
            return;
        }
        String type = j.containsKey("openType") ? j.getString("openType") : j.getString("type");
        if ("present".equalsIgnoreCase(type)) {
            style.mType = OpenType.OpenType_Present;
        } else if ("dialog".equalsIgnoreCase(type)) {
            style.mType = OpenType.OpenType_Dialog;
        }
        mBackgroundColor = color(j.getString("backgroundColor"), mBackgroundColor);
        style.mBgColor = color(j.getString("contentBackgroundColor"), mBackgroundColor);
        style.mBorderRadius = j.getString("borderRadius");
        style.enablePullRefresh = j.getString("enablePullRefresh");
        style.autoHeight = j.getBooleanValue("autoHeight");
        style.contentHeight = j.getString("contentHeight");
        src = j.getString("src");
        String failType = j.getString("failType");
        if ("link".equalsIgnoreCase(failType)) {
            option.failType = FailType.FailType_Link;
        } else if ("close".equalsIgnoreCase(failType)) {
            option.failType = FailType.FailType_close;
        }
        option.backupUrl = j.getString("backupUrl");
        JSONObject t = j.getJSONObject("titleBar");
        if (t != null) {
            titleBar.mTitle = t.getString("title");
            titleBar.mTitleColor = color(t.getString("titleColor"), titleBar.mTitleColor);
            titleBar.mBackgroundColor = color(t.getString("backgroundColor"), titleBar.mBackgroundColor);
            titleBar.mFont = t.getString("font");
            titleBar.mClose = t.getString("close");
            titleBar.mHidden = t.getBooleanValue("hidden");
            titleBar.mGradualChange = t.getBooleanValue("gradualChange");
            titleBar.transparentTitleBar = t.getIntValue("transparentTitleBar");
            titleBar.navigationBarStyleWhite = "white".equalsIgnoreCase(t.getString("navigationBarStyle"));
        }
    }

    private static int color(String value, int def) {
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    public static class Builder {
        private String pageId;
        private String tplType;
        private String bizCode;
        private Map<String, Object> params;
        private String style;
        private GAPageMonitor pageMonitor;
        private CNKPagePerformanceEvent cubePageMonitor;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setTplType(String tplType) {
            this.tplType = tplType;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setStyle(String style) {
            this.style = style;
            return this;
        }

        public Builder setPageMonitor(GAPageMonitor pageMonitor) {
            this.pageMonitor = pageMonitor;
            return this;
        }

        public Builder setCubePageMonitor(CNKPagePerformanceEvent cubePageMonitor) {
            this.cubePageMonitor = cubePageMonitor;
            return this;
        }

        public GAPageInfo build() {
            GAPageInfo info = new GAPageInfo();
            info.pageId = pageId;
            info.tplType = tplType;
            info.bizCode = bizCode;
            if (params != null) {
                info.params.putAll(params);
            }
            info.pageMonitor = pageMonitor != null ? pageMonitor : new GAPageMonitor();
            info.cubePageMonitor = cubePageMonitor;
            info.applyStyle(style);
            return info;
        }
    }
}
