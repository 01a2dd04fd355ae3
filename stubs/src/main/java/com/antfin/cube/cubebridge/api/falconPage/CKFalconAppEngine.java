// Stand-in for the rendering engine's Falcon app engine. It is not rebuilt and runs no JS: it gets a unique id,
// keeps its handlers, modules and components, makes plain views and scenes for pages (answered with {"code":0}, or a failure when the bundle lacks the page),
// and records what it is asked (bundle, templates, data, modules, app events) in CKEngineManager's record.
package com.antfin.cube.cubebridge.api.falconPage;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;

import com.antfin.cube.cubebridge.JSRuntime.CKComponentManager;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubebridge.JSRuntime.common.CKComponentHolderImpl;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubebridge.api.CKWidgetInfo;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageInstance;
import com.antfin.cube.cubecore.api.CKPageInstanceOrignal;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.api.CubeWorkletController;
import com.antfin.cube.cubecore.component.CKComponentProxy;
import com.antfin.cube.cubecore.falconPage.CKFalconPageScene;
import com.antfin.cube.platform.api.CKGlobalHandler;
import com.antfin.cube.platform.api.CKHandlerManager;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class CKFalconAppEngine implements CKEngine {
    private final String engineId;
    private final CKFalconAppEngineConfig config;
    private final CKFalconAppEngineFMConfig fmConfig;
    private final CKHandlerManager handlerManager = new CKHandlerManager();
    private final CKComponentManager componentManager = new CKComponentManager();
    private final CKModuleManager moduleManager = new CKModuleManager();
    private volatile CubeWorkletController workletController;
    private volatile Object appContext;

    public CKFalconAppEngine(CKFalconAppEngineConfig config, CKFalconAppEngineFMConfig fmConfig) {
        this.engineId = CKEngineManager.newId("cube_pm_aid_");
        this.config = config != null ? config : new CKFalconAppEngineConfig.Builder().build();
        this.fmConfig = fmConfig;
        this.config.setAppEngineId(engineId);
        handlerManager.init(this.config.getEnvInitConfig());
        CKGlobalHandler.getInstance().mExternalCommonHandlers.put(engineId, this.config.getExternalCommonHandler());
        moduleManager.setOption(this.config.getOption());
        CKEngineManager.record(engineId, this);
        byte[] bundle = this.config.getBundleJS();
        String bundleText = bundle == null ? null
                : this.config.getBundleType() == CKFalconAppBundleType.FalconAppBundleTypeString
                ? new String(bundle, StandardCharsets.UTF_8) : bundle.length + " bytes of byte code";
        CKEngineManager.note("app engine " + engineId + " created: " + this.config + " framework " + fmConfig
                + " bundle " + CKEngineManager.brief(bundleText));
        for (CKWidgetInfo w : this.config.getWidgets()) {
            if (w != null && w.getTag() != null && w.getClassName() != null && !w.getClassName().isEmpty()) {
                componentManager.registerComponent(w.getTag(), new CKComponentHolderImpl(w.getClassName(), w.getMethods(), w.isWrapSize()));
                CKComponentProxy.getInstance().initializeConstructor(w.getClassName(), w.getConstructor());
            }
        }
        registerModule(this.config.getModules(), null);
    }

    public CKFalconAppEngineConfig getConfig() {
        return config;
    }

    public CKFalconAppEngineFMConfig getFMConfig() {
        return fmConfig;
    }

    @Override
    public String getEngineId() {
        return engineId;
    }

    @Override
    public ENGINE_TYPE getEngineType() {
        return ENGINE_TYPE.TYPE_FALCON;
    }

    @Override
    public String getBizId() {
        return config.getBizCode();
    }

    @Override
    public CKHandlerManager getHandlerManager() {
        return handlerManager;
    }

    @Override
    public CKComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public CKModuleManager getModuleManager() {
        return moduleManager;
    }

    public void setWorkletController(CubeWorkletController controller) {
        this.workletController = controller;
    }

    public CubeWorkletController getWorkletController() {
        return workletController;
    }

    public void setAppContext(Object context) {
        this.appContext = context;
    }

    public Object getAppContext() {
        return appContext;
    }

    public void registerModule(Collection<CKModuleModel> modules, Bundle extras) {
        if (modules == null) {
            return;
        }
        for (CKModuleModel m : modules) {
            if (m != null) {
                moduleManager.registerModule(m.type, m.fullClsName, m.methods, m.global);
            }
        }
    }

    public void notifyAppEvent(String eventName, Map<String, Object> data) {
        CKEngineManager.note("app event " + engineId + " " + eventName + " data " + CKEngineManager.brief(data));
    }

    /** Makes the page view at once and creates the page in it. */
    public CKPageView createView(Context context, String jsBundle, CKFalconPageViewConfig pageConfig,
                                 CKPageView.onCreatePageListener listener) {
        CKFalconPageView page = new CKFalconPageView(context, this, pageConfig);
        page.createPage(jsBundle, listener);
        return page;
    }

    /** Makes a scene (page without view yet) with its page instance, and creates the page in it. */
    public CKFalconPageScene createFalconPageScene(Context context, CKFalconPageViewConfig pageConfig, String jsBundle,
                                                   CKPageView.onCreatePageListener listener) {
        CKFalconPageScene scene = new CKFalconPageScene(null, null, this, pageConfig.getPageId(), pageConfig.getVersion(),
                pageConfig.getAutoHeight(), pageConfig.isSupportDarkMode(), pageConfig.getQueryInfo(),
                pageConfig.isEnableCubeV2(), true, pageConfig.getSceneId());
        CKPageInstance instance = new CKPageInstanceOrignal(context, scene.getId());
        instance.onCreate();
        instance.setTemplateId(pageConfig.getPageId());
        instance.setFalconPageOption(pageConfig.getOption());
        scene.setPageInstance(instance);
        scene.setRootFrame(pageConfig.getWidth(), pageConfig.getAutoHeight() ? 0 : pageConfig.getHeight());
        RectF safeArea = pageConfig.geSafeArea();
        if (safeArea != null) {
            scene.setSafeArea(safeArea.left, safeArea.top, safeArea.right, safeArea.bottom);
        }
        scene.createPage(jsBundle, listener);
        return scene;
    }

    /** Makes the view of a scene; with a scene the view is attached to it and rendered. */
    public CKPageView createFalconPageView(Context context, CKFalconPageViewConfig pageConfig, CKFalconPageScene scene) {
        CKFalconPageView page = new CKFalconPageView(context, this, pageConfig, scene, scene != null);
        if (scene != null) {
            page.attachView(page);
            page.triggerRender();
        }
        return page;
    }

    @Override
    public void onDestroyed() {
        CKEngineManager.recycle(engineId);
        CKGlobalHandler.getInstance().mExternalCommonHandlers.remove(engineId);
        CKEngineManager.note("app engine " + engineId + " destroyed");
    }
}
