// Stand-in for the rendering engine's app engine config: a bean built by its Builder.
package com.antfin.cube.cubebridge.api.falconPage;

import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubebridge.api.CKWidgetInfo;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.handler.ICKEventListener;
import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CKFalconAppEngineConfig {
    private String bizCode;
    private String appId;
    private CKFalconAppBundleType bundleType = CKFalconAppBundleType.FalconAppBundleTypeString;
    private byte[] bundleJS;
    private Map<String, Object> env = new HashMap<>();
    private ICKImageHandler imageLoaderHandler;
    private ICKExceptionHandler exceptionHandler;
    private ICKRequestHandler requestHandler;
    private ICKEventListener eventListener;
    private Object performanceHandler;
    private Object externalCommonHandler;
    private Object logHandler;
    private Object configHandler;
    private Object performanceReporter;
    private ArrayList<CKWidgetInfo> widgets = new ArrayList<>();
    private ArrayList<CKModuleModel> modules = new ArrayList<>();
    private Map<String, Object> option = new HashMap<>();
    private volatile String appEngineId;

    private CKFalconAppEngineConfig() {
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getAppId() {
        return appId;
    }

    public CKFalconAppBundleType getBundleType() {
        return bundleType;
    }

    public byte[] getBundleJS() {
        return bundleJS;
    }

    public Map<String, Object> getEnv() {
        return env;
    }

    public ICKImageHandler getImageLoaderHandler() {
        return imageLoaderHandler;
    }

    public ICKExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ICKRequestHandler getRequestHandler() {
        return requestHandler;
    }

    public ICKEventListener getEventListener() {
        return eventListener;
    }

    public Object getPerformanceHandler() {
        return performanceHandler;
    }

    public Object getExternalCommonHandler() {
        return externalCommonHandler;
    }

    public Object getLogHandler() {
        return logHandler;
    }

    public Object getConfigHandler() {
        return configHandler;
    }

    public Object getPerformanceReporter() {
        return performanceReporter;
    }

    public ArrayList<CKWidgetInfo> getWidgets() {
        return widgets;
    }

    public ArrayList<CKModuleModel> getModules() {
        return modules;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    /** The stand-in engine has no Cube V2 renderer. */
    public boolean isEnableCubeV2() {
        return false;
    }

    public String getAppEngineId() {
        return appEngineId;
    }

    public void setAppEngineId(String appEngineId) {
        this.appEngineId = appEngineId;
    }

    /** The handlers the engine environment is set up with. */
    public CKHandlerManager.InitConfig getEnvInitConfig() {
        CKHandlerManager.InitConfig c = new CKHandlerManager.InitConfig();
        c.logHandler = logHandler;
        c.imageLoaderHandler = imageLoaderHandler;
        c.requestHandler = requestHandler;
        c.eventListener = eventListener;
        c.externalSizeHandler = externalCommonHandler;
        c.exceptionHandler = exceptionHandler;
        c.performanceHandler = performanceHandler;
        c.performanceReporter = performanceReporter;
        return c;
    }

    @Override
    public String toString() {
        return "CKFalconAppEngineConfig{bizCode=" + bizCode + ", appId=" + appId + ", bundleType=" + bundleType
                + ", bundleJS=" + (bundleJS == null ? 0 : bundleJS.length) + "B, widgets=" + widgets
                + ", modules=" + modules + ", option=" + option + ", env=" + env + "}";
    }

    public static class Builder {
        private final CKFalconAppEngineConfig c = new CKFalconAppEngineConfig();

        public Builder() {
        }

        public Builder fromConfig(CKFalconAppEngineConfig o) {
            if (o == null) {
                return this;
            }
            c.bizCode = o.bizCode;
            c.appId = o.appId;
            c.bundleType = o.bundleType;
            c.bundleJS = o.bundleJS;
            c.env = new HashMap<>(o.env);
            c.imageLoaderHandler = o.imageLoaderHandler;
            c.exceptionHandler = o.exceptionHandler;
            c.requestHandler = o.requestHandler;
            c.eventListener = o.eventListener;
            c.performanceHandler = o.performanceHandler;
            c.externalCommonHandler = o.externalCommonHandler;
            c.logHandler = o.logHandler;
            c.configHandler = o.configHandler;
            c.performanceReporter = o.performanceReporter;
            c.widgets = new ArrayList<>(o.widgets);
            c.modules = new ArrayList<>(o.modules);
            c.option = new HashMap<>(o.option);
            c.appEngineId = o.appEngineId;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            c.bizCode = bizCode;
            return this;
        }

        public Builder setAppId(String appId) {
            c.appId = appId;
            return this;
        }

        public Builder setBundleType(CKFalconAppBundleType bundleType) {
            c.bundleType = bundleType;
            return this;
        }

        public Builder setBundleJS(byte[] bundleJS) {
            c.bundleJS = bundleJS;
            return this;
        }

        public Builder setEnv(Map<String, Object> env) {
            c.env = env != null ? new HashMap<>(env) : new HashMap<>();
            return this;
        }

        public Builder setImageLoaderHandler(ICKImageHandler handler) {
            c.imageLoaderHandler = handler;
            return this;
        }

        public Builder setExceptionHandler(ICKExceptionHandler handler) {
            c.exceptionHandler = handler;
            return this;
        }

        public Builder setRequestHandler(ICKRequestHandler handler) {
            c.requestHandler = handler;
            return this;
        }

        public Builder setPerformanceHandler(Object handler) {
            c.performanceHandler = handler;
            return this;
        }

        public Builder setExternalCommonHandler(Object handler) {
            c.externalCommonHandler = handler;
            return this;
        }

        public Builder setEventListener(ICKEventListener listener) {
            c.eventListener = listener;
            return this;
        }

        public Builder setLogHandler(Object handler) {
            c.logHandler = handler;
            return this;
        }

        public Builder setConfigHandler(Object handler) {
            c.configHandler = handler;
            return this;
        }

        public Builder setPerformanceReporter(Object reporter) {
            c.performanceReporter = reporter;
            return this;
        }

        public Builder setWidgets(ArrayList<CKWidgetInfo> widgets) {
            c.widgets = widgets != null ? new ArrayList<>(widgets) : new ArrayList<>();
            return this;
        }

        public Builder setModules(ArrayList<CKModuleModel> modules) {
            c.modules = modules != null ? new ArrayList<>(modules) : new ArrayList<>();
            return this;
        }

        public Builder setOption(Map<String, Object> option) {
            c.option = option != null ? new HashMap<>(option) : new HashMap<>();
            return this;
        }

        public CKFalconAppEngineConfig build() {
            return new Builder().fromConfig(c).c;
        }
    }
}
