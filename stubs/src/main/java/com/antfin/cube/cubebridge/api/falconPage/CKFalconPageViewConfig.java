// Stand-in for the rendering engine's page config: a bean of page size, ids, query data, options and delegate.
package com.antfin.cube.cubebridge.api.falconPage;

import android.graphics.RectF;

import com.antfin.cube.cubecore.api.CKPageView;

import java.util.Map;

public class CKFalconPageViewConfig {
    private int width;
    private int height;
    private String pageId;
    private String version;
    private boolean supportDarkMode;
    private boolean autoHeight;
    private RectF safeArea;
    private Map<String, Object> queryInfo;
    private Map<String, Object> option;
    private CKPageView.CKPageViewInterface delegate;
    private boolean enableCubeV2;
    private boolean enableB2HEngine;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSupportDarkMode() {
        return supportDarkMode;
    }

    public void setSupportDarkMode(boolean supportDarkMode) {
        this.supportDarkMode = supportDarkMode;
    }

    public boolean getAutoHeight() {
        return autoHeight;
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    public RectF geSafeArea() {
        return safeArea;
    }

    public void setSafeArea(RectF safeArea) {
        this.safeArea = safeArea;
    }

    public Map<String, Object> getQueryInfo() {
        return queryInfo;
    }

    public void setQueryInfo(Map<String, Object> queryInfo) {
        this.queryInfo = queryInfo;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    public void setOption(Map<String, Object> option) {
        this.option = option;
    }

    public CKPageView.CKPageViewInterface getDelegate() {
        return delegate;
    }

    public void setDelegate(CKPageView.CKPageViewInterface delegate) {
        this.delegate = delegate;
    }

    public boolean isEnableCubeV2() {
        return enableCubeV2;
    }

    public void setEnableCubeV2(boolean enableCubeV2) {
        this.enableCubeV2 = enableCubeV2;
    }

    public boolean isEnableB2HEngine() {
        return enableB2HEngine;
    }

    public void setEnableB2HEngine(boolean enableB2HEngine) {
        this.enableB2HEngine = enableB2HEngine;
    }

    /** No scene id is preset: each scene makes its own. */
    public String getSceneId() {
        return null;
    }

    @Override
    public String toString() {
        return "CKFalconPageViewConfig{pageId=" + pageId + ", version=" + version + ", size=" + width + "x" + height
                + ", autoHeight=" + autoHeight + ", darkMode=" + supportDarkMode + ", safeArea=" + safeArea
                + ", option=" + option + "}";
    }
}
