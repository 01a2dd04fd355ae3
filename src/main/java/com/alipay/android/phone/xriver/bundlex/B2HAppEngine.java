/*
 * Wraps a native Bundle2H application engine. The constructor saves debug settings, registers
 * handlers and creates the native app; after that the engine builds Falcon page views or
 * self-managed page scenes, keeps page engines by scene id, and forwards app events and JSAPI
 * results to native code. Each native call takes one of two routes, chosen by the inherited
 * fixEngine flag: the string from getEngineMapString() passed to the B2HAppEngineFix natives, or
 * the long handle from getEngineHandler(). Two static flags shared across the process let
 * setupFalconBundleXV2 load the framework bytes once, then reload them while debugging is on or
 * has just been toggled.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.CKComponentManager;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubebridge.api.CKWidgetInfo;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppBundleType;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineConfig;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineFMConfig;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconPageView;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconPageViewConfig;
import com.antfin.cube.cubecore.api.CKFalconPageEventLog;
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog;
import com.antfin.cube.cubecore.api.CKPageInstance;
import com.antfin.cube.cubecore.api.CKPageInstanceOrignal;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.api.CKWorkletWrapper;
import com.antfin.cube.cubecore.api.CubeWorkletController;
import com.antfin.cube.cubecore.falconPage.CKFalconPageScene;
import com.antfin.cube.cubecore.falconPage.CKPageViewInternal;
import com.antfin.cube.cubecore.jni.RocketUI;
import com.antfin.cube.platform.api.CKGlobalHandler;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.api.CubePlatform;
import com.antfin.cube.platform.context.ContextHolder;
import com.antfin.cube.platform.draw.CSFont;
import com.antfin.cube.platform.util.CKConfigUtil;
import com.antfin.cube.platform.util.CKEventUtil;
import com.antfin.cube.platform.util.CKLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HAppEngine extends B2HAppBaseEngine {
    private static final String LOG_TAG = "[Bundle2HSDK:B2HAppEngine] ";

    /**
     * Page engines keyed by scene id; a ConcurrentHashMap rejects null keys and values, which is
     * why addPage filters them before put.
     */
    private Map<String, B2HPageEngine> mPageMap = new ConcurrentHashMap<>();
    /**
     * Stays null unless setWorkletController runs with the Mintz worklet config enabled, so pages
     * created before that call get a null worklet delegate.
     */
    private CKWorkletWrapper mWorkletWrapper = null;
    private Object mContext = null;
    /**
     * Fixed in the constructor as the app config flag AND the app-level CubeV2 switch; each page
     * then ANDs it with its own page-level switch.
     */
    private boolean enableCubeV2;
    /**
     * Static, so the framework bytes are handed to nativeFalconBundleXInit once per process, not
     * once per engine.
     */
    private static boolean isB2HFWLoad; // 是否初始化了Bundle2H的FW
    /**
     * Static and starts false, so a first setup call with debugging off does not count as a toggle
     * and triggers no reload.
     */
    private static boolean lastIsDebug; // 上一次的是否开启调试

    private static native void nativeFalconBundleXInit(byte[] data);
    /**
     * With the worklet config off this returns early and the controller is dropped; otherwise a
     * new wrapper bound to the main looper replaces any earlier one.
     */
    @Override
    public void setWorkletController(CubeWorkletController controller) {
        if (!CKConfigUtil.enableMintzWorklet()) {
            return;
        }
        mWorkletWrapper = new CKWorkletWrapper(getEngineId(), new Handler(Looper.getMainLooper()));
        mWorkletWrapper.setController(controller);
    }

    public void setAppContext(Object context) {
        mContext = context;
    }

    public Object getAppContext() {
        return mContext;
    }

    /**
     * The order matters: the engine id must be copied into appConfig before registerHandlers,
     * which uses it as the key for the external common handler, and the native app is created only
     * after handlers and module options are in place.
     */
    public B2HAppEngine(CKFalconAppEngineConfig appConfig, CKFalconAppEngineFMConfig fmConfig) {
        super(appConfig.getBizCode(), appConfig.getEnv(), appConfig.getWidgets(), appConfig.getModules(), appConfig.getBundleJS(), appConfig.getAppId(), 6, appConfig.getBundleType().ordinal());
        CKFalconAppBundleType bundleType = fmConfig.getFrameworkType();
        saveDebugInfo(fmConfig.getIsDebug(), fmConfig.getDebugIp(), fmConfig.getDebugPort(), bundleType.ordinal());
        // Both conditions must hold; if the app flag is false, the config lookup is
        // short-circuited and RocketUI is not initialised.
        enableCubeV2 = appConfig.isEnableCubeV2() && CKConfigUtil.enableCubeV2App(appConfig.getAppId(), appConfig.getConfigHandler());
        if (enableCubeV2) {
            RocketUI.init(appConfig.getEnvInitConfig());
        }
        getModuleManager().setOption(appConfig.getOption());
        appConfig.setAppEngineId(getEngineId());
        registerHandlers(appConfig);
        CKLogUtil.i(LOG_TAG+"call createApp", "[" + getEngineId() + "] bizCode:" + getBizCode() + ", appInstanceId:" + getAppInstanceId());
        if (fixEngine) {
            b2HEngineFix.nativeCreateApp(getEngineMapString());
            Logger.info(LOG_TAG, "call engine fix create app "+getEngineMapString());
        } else {
            nativeCreateApp(getEngineHandler());
        }
    }

    /**
     * Builds a page view and immediately starts loading the given bundle; creation results reach
     * the caller through onCreatePageListener rather than the return value.
     */
    public CKPageView createView(Context context, String jsbundle, CKFalconPageViewConfig pageConfig, final CKPageView.onCreatePageListener onCreatePageListener) {
        CKLogUtil.i(LOG_TAG + "createView path:" + jsbundle + ", config:" + pageConfig.toString());
        // The two onCrashInfo calls bracket construction: the first records the page id with 0,
        // the second clears it with 1.
        CKEventUtil.onCrashInfo(getEngineId(), "", pageConfig.getPageId(), 0);
        // For example, with the engine flag true but the page switch off for this page id, the
        // page is built with CubeV2 disabled.
        pageConfig.setEnableCubeV2(enableCubeV2 && CKConfigUtil.enableCubeV2Page(pageConfig.getPageId()));
        pageConfig.setEnableB2HEngine(true);
        CKFalconPageView page = null;
        page = new CKFalconPageView(context, this, pageConfig);
        page.setWorkletDelegate(mWorkletWrapper);
        page.createPage(jsbundle, onCreatePageListener);
        CKEventUtil.onCrashInfo(getEngineId(), "", "", 1);

        return page;
    }

    /**
     * 创建页面视图；传入外部场景时直接挂载并触发渲染
     */
    public CKPageView createFalconPageView(Context context, CKFalconPageViewConfig pageConfig, CKFalconPageScene externalFrameScene) {
        CKEventUtil.onCrashInfo(getEngineId(), "", pageConfig.getPageId(), 0);
        pageConfig.setEnableCubeV2(enableCubeV2 && CKConfigUtil.enableCubeV2Page(pageConfig.getPageId()));
        pageConfig.setEnableB2HEngine(true);
        boolean hasCreatePage = externalFrameScene != null;
        CKFalconPageView page = new CKFalconPageView(context, this, pageConfig, externalFrameScene, hasCreatePage);
        page.setWorkletDelegate(mWorkletWrapper);
        // A supplied scene is already created, so the page is attached and rendered at once; with
        // a null scene the view is returned unrendered and no bundle is loaded here.
        if (hasCreatePage) {
            page.attachView(page);
            // The context is pushed only when the config allows it, presumably because the scene
            // was built with a different context earlier.
            if (CKConfigUtil.enableUpdateContext()) {
                page.updateContext(context);
            }
            page.triggerRender();
        }
        CKEventUtil.onCrashInfo(getEngineId(), "", "", 1);
        return page;
    }

    /**
     * 自建场景接口方法
     */
    public CKFalconPageScene createFalconPageScene(Context context, CKFalconPageViewConfig pageConfig, String jsbundle, final CKPageView.onCreatePageListener onCreatePageListener) {
        CKLogUtil.i(LOG_TAG + "createFalconPageScene, path: " + jsbundle + ", config: " + pageConfig.toString());
        pageConfig.setEnableCubeV2(enableCubeV2 && CKConfigUtil.enableCubeV2Page(pageConfig.getPageId()));
        CKPageView.CKPageViewInterface configDelegate = pageConfig.getDelegate();
        // Adapter that forwards scene callbacks to the config delegate, passing null wherever the
        // delegate expects a page view, since no view exists yet.
        CKPageViewInternal fakePageInterface = new CKPageViewInternal() {
            @Override
            public void onEventLog(CKFalconPageEventLog eventLog) {
                // Locks on this adapter object, so event, meta and exposure callbacks are
                // serialised with each other; onFirstFrameRenderFinished is not locked.
                synchronized (this) {
                    if (configDelegate != null) {
                        configDelegate.onEventLog(eventLog, null);
                    }
                }
            }

            @Override
            public void onPageMetaUpdated(Map<String, Object> meta) {
                synchronized (this) {
                    if (configDelegate != null) {
                        configDelegate.onPageMeta(meta, null);
                    }
                }
            }

            @Override
            public void onFirstFrameRenderFinished(Map<String, Object> times) {
                if (configDelegate != null) {
                    configDelegate.onFirstFrameRenderFinished(null, times);
                }
            }

            @Override
            public void onExposureLogsChanged(ArrayList<CKFalconPageExposureLog> logs, boolean removePrevious) {
                synchronized (this) {
                    if (configDelegate != null) {
                        configDelegate.onExposureLog(logs, removePrevious, null);
                    }
                }
            }
        };

        CKFalconPageScene frameScene = new CKFalconPageScene(
                null,
                fakePageInterface,
                this,
                pageConfig.getPageId(),
                pageConfig.getVersion(),
                pageConfig.getAutoHeight(),
                pageConfig.isSupportDarkMode(),
                pageConfig.getQueryInfo(),
                pageConfig.isEnableCubeV2(),
                true,
                pageConfig.getSceneId()
        );
        // The page instance must exist and be given the template id and options before createPage,
        // since the scene uses it while loading.
        CKPageInstance instance = new CKPageInstanceOrignal(context, frameScene.getId());
        instance.onCreate();
        instance.setTemplateId(pageConfig.getPageId());
        instance.setFalconPageOption(pageConfig.getOption());
        frameScene.setPageInstance(instance);
        // Auto height sends 0 as the root height, e.g. autoHeight true with height 800 gives
        // setRootFrame(width, 0); otherwise the configured height is used.
        int rootHeight = pageConfig.getAutoHeight() ? 0 : pageConfig.getHeight();
        frameScene.setRootFrame(pageConfig.getWidth(), rootHeight);
        // The safe area is optional; when absent none is set on the scene.
        RectF safeArea = pageConfig.geSafeArea();
        if (safeArea != null) {
            frameScene.setSafeArea(safeArea.left, safeArea.top, safeArea.right, safeArea.bottom);
        }
        frameScene.createPage(jsbundle, onCreatePageListener);
        return frameScene;
    }

    /**
     * Copies the caller's handlers into an InitConfig for the base class, and also stores the
     * external common handler globally under this engine's id so other code can find it by id.
     */
    private void registerHandlers(CKFalconAppEngineConfig config) {
        CKHandlerManager.InitConfig configData = new CKHandlerManager.InitConfig();

        configData.imageLoaderHandler = config.getImageLoaderHandler();
        configData.requestHandler = config.getRequestHandler();
        configData.eventListener = config.getEventListener();
        configData.externalSizeHandler = config.getExternalCommonHandler();
        configData.exceptionHandler = config.getExceptionHandler();
        configData.performanceHandler = config.getPerformanceHandler();
        configData.performanceReporter = config.getPerformanceReporter();
        CKGlobalHandler.getInstance().mExternalCommonHandlers.put(config.getAppEngineId(), config.getExternalCommonHandler());

        super.init(configData);
    }

    /**
     * Reads an asset fully into memory in 1024-byte chunks; with isDebugFramework the name gets
     * "-new" appended, so "page/bingdonx.fm" becomes "page/bingdonx.fm-new".
     */
    private static byte[] getFile(String path, boolean isDebugFramework) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            String fileName = path;
            if (isDebugFramework) {
                fileName += "-new";
            }
            InputStream inputStream = ContextHolder.getApplicationContext().getAssets().open(fileName);
            try {
                byte[] data = new byte[1024];
                int nRead;
                // read returns -1 at end of stream, which ends the loop; any IOException is logged
                // and the bytes read so far are returned, or an empty array if open itself failed.
                while ((nRead = inputStream.read(data)) > 0) {
                    buffer.write(data, 0, nRead);
                }
            } catch (IOException e1) {
                CKLogUtil.e("FalconBridge getFile e1", e1.getMessage());
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    CKLogUtil.e("FalconBridge getFile e2", e2.getMessage());
                }
            }
        } catch (IOException e3) {
            CKLogUtil.e("FalconBridge getFile e3", e3.getMessage());
        }
        return buffer.toByteArray();
    }

    /**
     * Must run before engines are created so the native side has the framework loaded; repeat
     * calls skip the platform init and asset read.
     */
    public static void setupFalconBundleXV2(Application application, CKFalconAppEngineFMConfig fmConfig) {
        if (!isB2HFWLoad) {
            CubePlatform.init(application, null);
            byte[] data = null;
            if (fmConfig != null) {
                CKLogUtil.i("[setupFalconBundleX] try to getFramework from fmConfig");
                data = fmConfig.getFramework(true);
            }

            // Falls back to the bundled asset when fmConfig is null or yields no bytes.
            if (data == null || data.length == 0) {
                CKLogUtil.i("[setupFalconBundleX] use page/bingdonx");
                data = getFile("page/bingdonx.fm", true);
            }
            nativeFalconBundleXInit(data);
            isB2HFWLoad = true;
        }

        // 调试模式
        if (fmConfig != null && (fmConfig.getIsDebug() || (fmConfig.getIsDebug() != lastIsDebug))) {
            byte[] fw = fmConfig.getFramework(true);
            nativeFalconBundleXInit(fw);
            lastIsDebug = fmConfig.getIsDebug();
        }
    }

    @Override
    public void onDestroyed() {
        if (mWorkletWrapper != null) {
            mWorkletWrapper.onDestory();
        }
        super.onDestroyed();
    }

    /**
     * Events are dropped with a log when the fix route has an empty map string or the normal route
     * has a zero handle, i.e. no native app is available.
     */
    public void notifyAppEvent(String eventName, Map<String, Object> eventData) {
        if (fixEngine) {
            String handle = getEngineMapString();
            Logger.info(LOG_TAG, "notifyAppEvent " + handle);
            if (TextUtils.isEmpty(handle)) {
                return;
            }
            B2HAppEngineFix.nativeNotifyAppEvent(handle, eventName, eventData);
            return;
        }

        long engineHandler = getEngineHandler();
        if (engineHandler == 0) {
            CKLogUtil.e(LOG_TAG + "notifyAppEvent handler is 0");
            return;
        }
        nativeNotifyAppEvent(engineHandler, eventName, eventData);
    }

    /**
     * Same routing and guards as notifyAppEvent; success tells the native side which JS callback
     * path to use.
     */
    public void notifyJSAPICallback(String apiName, Map<String, Object> eventData, boolean success) {
        if (fixEngine) {
            String handle = getEngineMapString();
            if (TextUtils.isEmpty(handle)) {
                Logger.error(LOG_TAG, "notifyJSAPICallback empty");
                return;
            }
            B2HAppEngineFix.nativeJSAPICallback(handle, apiName, eventData, success);
            return;
        }

        long engineHandler = getEngineHandler();
        if (engineHandler == 0) {
            CKLogUtil.e(LOG_TAG + "notifyJSAPICallback handler is 0");
            return;
        }
        nativeJSAPICallback(engineHandler, apiName, eventData, success);
    }

    /**
     * Intentionally empty: widgets passed in are not registered by this engine.
     */
    @Override
    public void registerWidgets(Collection<CKWidgetInfo> widgets) {
    }

    @Override
    public void registerModule(Collection<CKModuleModel> modules, Bundle content) {
        super.registerModule(modules, content);
    }

    public void addPage(String sceneId, B2HPageEngine page) {
        if (TextUtils.isEmpty(sceneId) || null == page) {
            CKLogUtil.e("app add page fail for invalid scene id or page engine");
            return;
        }
        CKLogUtil.i(LOG_TAG + "addPage sceneId: " + sceneId + ", pageEngine: " + page);
        mPageMap.put(sceneId, page);
    }

    public B2HPageEngine getPage(String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            return null;
        }
        return mPageMap.get(sceneId);
    }

    public void removePage(String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            return;
        }
        CKLogUtil.i(LOG_TAG + "removePage sceneId: " + sceneId);
        mPageMap.remove(sceneId);
    }

    @Override
    public CKHandlerManager getHandlerManager() {
        return super.getHandlerManager();
    }

    @Override
    public CKComponentManager getComponentManager() {
        return super.getComponentManager();
    }

    @Override
    public CKModuleManager getModuleManager() {
        return super.getModuleManager();
    }

    /**
     * No custom fonts, unit ratios or exposure attributes are provided; callers receive null, not
     * an empty map.
     */
    @Override
    public HashMap<String, CSFont> getCustomFonts() {
        return null;
    }

    @Override
    public Map<String, Float> getCustomUnitRadio() {
        return null;
    }

    @Override
    public CKEngine.ENGINE_TYPE getEngineType() {
        return super.getEngineType();
    }

    @Override
    public String getEngineId() {
        return super.getEngineId();
    }

    @Override
    public String getBizId() {
        return super.getBizId();
    }
    @Override
    public Map<String, String> getExposureAttrs() {
        return null;
    }

    @Override
    public void registerEmotions(Map<String, String> emotions) {
        // do nothing
    }

    /**
     * Called from the constructor right after super, so the native handle or map string must
     * already be valid by then; debugType is the ordinal of the framework bundle type.
     */
    public void saveDebugInfo(boolean isDebug, String url, int port,int debugType) {
        if (fixEngine) {
            B2HAppEngineFix.nativeSaveDebugInfo(getEngineMapString(), isDebug, url, port,debugType);
        } else {
            nativeSaveDebugInfo(getEngineHandler(), isDebug, url, port,debugType);
        }
    }

}
