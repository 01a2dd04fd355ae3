/*
 * Launches a bundle app on one of two engines, chosen per app id by a switch. doLaunch reads typed
 * entries from the launch options, most of them JSONObjects holding their payload under "value",
 * fills a CKFalconAppEngineConfig builder with the bundle, handlers, widgets and modules, and then
 * creates either a B2HAppEngine or a CKFalconAppEngine. The engine fields, the optional session
 * and the worklet handle are shared state read by getEngineId, sendAppJSEvent and the teardown
 * task that destory posts. After launch, an optional event channel feeds incoming messages through
 * CNKAppRender$1 into sendAppJSEvent as app events.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.xriver.android.worker.worklet.B2HCubeWorkletHandler;
import com.alibaba.xriver.android.worker.worklet.B2HWorkletController;
import com.alibaba.xriver.android.worker.worklet.WorkletAppControllerInterface;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.B2HAppEngine;
import com.alipay.android.phone.xriver.bundlex.EngineCreate;
import com.alipay.android.phone.xriver.bundlex.component.B2HComponentInfo;
import com.alipay.android.phone.xriver.bundlex.engine.EngineLoader;
import com.alipay.android.phone.xriver.bundlex.handlers.B2HFontRequestHandler;
import com.alipay.android.phone.xriver.bundlex.handlers.B2HImageHandler;
import com.alipay.android.phone.xriver.bundlex.handlers.B2HImageHandlerV2;
import com.alipay.android.phone.xriver.bundlex.handlers.B2HPrefetchDataHandler;
import com.alipay.android.phone.xriver.bundlex.handlers.CNKCommonAssertsHandler;
import com.alipay.android.phone.xriver.bundlex.handlers.CNKPageExceptionHandler;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.resource.CNKAppResource;
import com.alipay.android.phone.xriver.bundlex.session.B2HSession;
import com.alipay.android.phone.xriver.bundlex.session.B2HSessionManager;
import com.alipay.android.phone.xriver.bundlex.track.CommonBizReportUtils;
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider;
import com.alipay.android.phone.xriver.bundlex.utils.B2HEventChannelUtil;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.android.phone.xriver.bundlex.worklet.B2HWorkletMessageHandle;
import com.alipay.android.phone.xriver.bundlex.worklet.WorkletInitializer;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngineError;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngineLaunchParams;
import com.alipay.mobile.cube.container.kernel.protocol.CNKWidgetProtocol;
import com.alipay.mobile.cube.container.kernel.render.CNKRender;
import com.alipay.mobile.cube.container.kernel.render.cube.CNKCubeImageHandler;
import com.alipay.mobile.cube.container.kernel.render.page.CNKPageExternalCommonHandler;
import com.alipay.mobile.cube.container.kernel.render.page.CNKPagePerformanceHandler;
import com.alipay.mobile.cube.container.kernel.render.page.CNKPageRequestHandler;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstanceCreateParams;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateRequest;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;
import com.alipay.mobile.cube.container.kernel.widget.CNKPageWidget;
import com.alipay.mobile.cube.container.kernel.widget.CNKWidgetInfo;
import com.alipay.mobile.cube.container.kernel.widget.CNKWidgetManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubebridge.api.CKWidgetInfo;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppBundleType;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngine;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineConfig;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineFMConfig;
import com.antfin.cube.platform.component.ICKComponentProtocol;
import com.antfin.cube.platform.handler.ICKRequestHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRender extends CNKRender {
    private static final String LOG_TAG = "AppRender";

    /**
     * Looked up by biz code during doLaunch and may stay null; every use in this class checks for
     * null first.
     */
    B2HSession b2hAppSession;
    /**
     * Cube engine, assigned only when the worker switch is off for the app id; a single doLaunch
     * assigns at most one of engine and b2hEngine.
     */
    CKFalconAppEngine engine;
    /**
     * Worker-backed engine, assigned when SwitchUtils.enableWorker(appId) is true; getEngineId and
     * sendAppJSEvent check it before engine, so it takes precedence.
     */
    B2HAppEngine b2hEngine;
    /**
     * Created only when a worklet controller was obtained during launch; the teardown task
     * destroys it.
     */
    B2HWorkletMessageHandle b2HWorkletMessageHandle = null;

    public CNKAppRender(Context context) {
        super(context);
    }

    public B2HSession getB2hAppSession() {
        return b2hAppSession;
    }

    public CKFalconAppEngine getCube() {
        return engine;
    }


    public B2HAppEngine getB2hEngine() {
        return b2hEngine;
    }

    /**
     * Prefers the worker engine's id, falls back to the cube engine's, and returns "" before any
     * engine exists. The session, the event channel endpoint and the preload cache are all keyed
     * by this value.
     */
    public String getEngineId() {
        if (b2hEngine != null) {
            return b2hEngine.getEngineId();
        } else {
            return engine != null ? engine.getEngineId() : "";
        }
    }


    @Override
    public CNKRenderInstance createRenderInstance(Context context, CNKRenderInstanceCreateParams paramz) {
        CSLogger.info(LOG_TAG, "createRenderInstance");
        return new CNKAppRenderInstance(context, paramz, this);
    }

    /**
     * Returns null on success. A JSONException from any getString, get or getJSONArray on a
     * missing key becomes an error with code Other; other exception types are not caught here and
     * reach the caller.
     */
    @Override
    public CNKEngineError doLaunch(CNKEngineLaunchParams paramz) {
        CSLogger.info(LOG_TAG, "doLaunch");
        dumpLaunchParams(paramz);
        // Stored before setEnv is called below, because getEnv reads launchParams.options from
        // this field rather than from the parameter.
        this.launchParams = paramz;
        setResource(new CNKAppResource(context, paramz.bizCode, paramz.path));
        CNKEngineError engineError = null;
        try {
            CKFalconAppEngineConfig.Builder builder = new CKFalconAppEngineConfig.Builder();
            builder.setBizCode(paramz.bizCode);

            // The session is found by biz code and started with the raw options before any engine
            // exists; its engine id is filled in only after engine creation further down.
            b2hAppSession = B2HSessionManager.INSTANCE.findB2HSessionByCardBizCode(paramz.bizCode);
            if (b2hAppSession != null) {
                b2hAppSession.doLaunchSession(paramz.options);
            }

            // Each option holds its payload under "value". A missing appId option leaves appId
            // null; worklet creation then uses "", while the other calls below receive the null.
            JSONObject appIdJO = (JSONObject) paramz.options.get("appId");
            String appId = null;
            if (appIdJO != null) {
                appId = appIdJO.getString("value");
                builder.setAppId(appId);
            }

            JSONObject bundleJsJO = (JSONObject) paramz.options.get("bundleJS");
            JSONObject bundleTypeJO = (JSONObject) paramz.options.get("bundleType");
            JSONObject frameWorkJSJO = (JSONObject) paramz.options.get("frameworkJS");
            JSONObject needWorkletJO = (JSONObject) paramz.options.get("needWorklet");

            boolean needWorklet = false;
            // Only the text "yes", in any case, enables a worklet: "YES" counts, "true" does not.
            if (needWorkletJO != null && "yes".equalsIgnoreCase(needWorkletJO.getString("value"))) {
                CSLogger.info(LOG_TAG, "use b2h worklet from config " + appId);
                needWorklet = true;
            }
            WorkletAppControllerInterface worklet = null;
            if (needWorklet) {
                CSLogger.info("Kernel", "use worklet from manager b2h " + appId);
                // If xriver initialisation does not finish or no controller is created,
                // needWorklet drops back to false and launch continues without a worklet.
                if (WorkletInitializer.INSTANCE.waitUntilXriverFinished()) {
                    worklet = WorkletInitializer.INSTANCE
                            .createWorkletAppController("b2h", appId != null ? appId : "");
                    if (worklet == null) {
                        CSLogger.error("Kernel", "use worklet create from manager b2h failed " + appId);
                        needWorklet = false;
                    } else {
                        b2HWorkletMessageHandle = new B2HWorkletMessageHandle(this, worklet);
                    }
                } else {
                    CSLogger.error("Kernel", "use worklet create from manager b2h failed xriver not ready " + appId);
                    needWorklet = false;
                }
            }

            CKFalconAppEngineFMConfig fmConfig = null;
            byte[] bundleJs = null;

            // The framework config is taken only when the value is already a
            // CKFalconAppEngineFMConfig object; any other value leaves fmConfig null, which is
            // passed to engine creation as is.
            if (frameWorkJSJO != null && frameWorkJSJO.has("value") && frameWorkJSJO.get("value") instanceof CKFalconAppEngineFMConfig) {
                fmConfig = (CKFalconAppEngineFMConfig) frameWorkJSJO.get("value");
            }


            // String mode is the default. Only the exact value "byteCode" selects byte mode, so
            // "bytecode" or any other text still yields string mode.
            CKFalconAppBundleType bundleType = CKFalconAppBundleType.FalconAppBundleTypeString;
            if (bundleTypeJO != null) {
                String bundleTypeValue = bundleTypeJO.getString("value");
                if (bundleTypeValue.equals("byteCode")) {
                    bundleType = CKFalconAppBundleType.FalconAppBundleTypeByte;
                } else {
                    bundleType = CKFalconAppBundleType.FalconAppBundleTypeString;
                }
            }
            builder.setBundleType(bundleType);

            // In string mode the text is encoded as UTF-8 bytes. In byte mode the value must
            // already be a byte[], or no bundle is set on the builder at all.
            if (bundleJsJO != null && bundleType == CKFalconAppBundleType.FalconAppBundleTypeString) {
                bundleJs = bundleJsJO.getString("value").getBytes(StandardCharsets.UTF_8);
                builder.setBundleJS(bundleJs);

            } else if (bundleJsJO != null) {
                Object bundleJsByte = bundleJsJO.get("value");
                if (bundleJsByte instanceof byte[]) {
                    bundleJs = (byte[]) bundleJsByte;
                    builder.setBundleJS(bundleJs);
                }
            }

            builder.setEnv(getEnv());

            // When the new image handler is enabled, nothing is set here; a handler is then set
            // only if the micro app value is an ACMicroApp. Otherwise another flag chooses between
            // the two older handlers.
            if (!ConfigUtilsCache.INSTANCE.getB2hEnableNewImageHandler()) {
                builder.setImageLoaderHandler(ConfigUtilsCache.INSTANCE.getUseB2HImageHandler()
                        ? new B2HImageHandler() : new CNKCubeImageHandler());
            }
            CNKPageExceptionHandler exceptionHandler = new CNKPageExceptionHandler();
            exceptionHandler.setExceptionListener(getExceptionListener());
            builder.setExceptionHandler(exceptionHandler);

            // The font request handler replaces the page request handler when its switch is on.
            ICKRequestHandler requestHandler = SwitchUtils.enableB2HRequestHandler() ?
                    new B2HFontRequestHandler() : new CNKPageRequestHandler();
            builder.setRequestHandler(requestHandler);
            builder.setPerformanceHandler(new CNKPagePerformanceHandler());

            //commonhandler
            CNKPageExternalCommonHandler cnKPageExternalCommonHandler = new CNKPageExternalCommonHandler();
            // A micro app that implements ACMicroAppInterface supplies prefetch data to the common
            // handler, and package assets as well when its package is non-null.
            ACMicroAppInterface acMicroApp = null;
            JSONObject microAppJO = (JSONObject) paramz.options.get("microApp");
            if (microAppJO != null) {
                Object object = microAppJO.get("value");
                if (object instanceof ACMicroAppInterface) {
                    acMicroApp = (ACMicroAppInterface) object;
                    if (acMicroApp.getPkg() != null) {
                        CSLogger.info(LOG_TAG, "use microApp assets common provider " + appId);
                        cnKPageExternalCommonHandler.setAssetsCommonProvider(new CNKCommonAssertsHandler(acMicroApp.getPkg()));
                    }
                    cnKPageExternalCommonHandler.setPrefetchProvider(new B2HPrefetchDataHandler(acMicroApp));
                }

                if (ConfigUtilsCache.INSTANCE.getB2hEnableNewImageHandler() && object instanceof ACMicroApp) {
                    builder.setImageLoaderHandler(new B2HImageHandlerV2((ACMicroApp) object));
                }
            }

            // Component infos from the widgets option are copied into CardWidgetInfo records under
            // the key "CubeWidgets". Entries of other types, or a value that is not an ArrayList,
            // are skipped, which can leave the list empty.
            Map<String, Object> configParams = new HashMap<>();
            List<CNKPageExternalCommonHandler.CardWidgetInfo> cardWidgets = new ArrayList<>();
            JSONObject cardWidgetsJO = (JSONObject) paramz.options.get("widgets");
            if (cardWidgetsJO != null && cardWidgetsJO.has("value")) {
                Object object = cardWidgetsJO.get("value");
                if (object instanceof ArrayList) {
                    for (Object b2hComponent : (ArrayList) object) {
                        if (b2hComponent instanceof B2HComponentInfo) {
                            CNKPageExternalCommonHandler.CardWidgetInfo widgetInfo = new CNKPageExternalCommonHandler.CardWidgetInfo();
                            widgetInfo.className = ((B2HComponentInfo) b2hComponent).getClassName();
                            widgetInfo.tag = ((B2HComponentInfo) b2hComponent).getTag();
                            widgetInfo.isWrapSize = ((B2HComponentInfo) b2hComponent).isWrapSize();
                            CSLogger.debug(LOG_TAG, "cardWidgets info add: " + b2hComponent);
                            cardWidgets.add(widgetInfo);

                        }
                    }
                }
            }
            configParams.put("CubeWidgets", cardWidgets);
            cnKPageExternalCommonHandler.setConfigParams(appId, configParams);
            builder.setExternalCommonHandler(cnKPageExternalCommonHandler);
            // Engine events are passed, together with the app id, to the reporting method below.
            builder.setEventListener(new CNKAppRender$$ExternalSyntheticLambda1(this, appId));

            //builder with widgets
            JSONObject pageConfig = (JSONObject) paramz.config.get("page");
            if (pageConfig != null) {
                // getJSONArray throws JSONException when "widgets" is absent, which aborts the
                // launch through the catch below.
                JSONArray widgets = pageConfig.getJSONArray("widgets");
                JSONObject microApp = (JSONObject) paramz.options.get("microApp");
                if (microApp != null) {
                    ACMicroAppInterface acMicroAppInterface = (ACMicroAppInterface) microApp.get("value");
                    for (String tag : acMicroAppInterface.getComponentManager().getTagList()) {
                        JSONObject componentJson = acMicroAppInterface.getComponentManager().getComponentWrapJson(tag);
                        widgets.put(componentJson);
                    }
                }
                ArrayList<CKWidgetInfo> widgetInfos = getWidgets(widgets);
                builder.setWidgets(widgetInfos);
            }

            // Registers the ac and my JSAPI modules through the config; the b2h and tecla modules
            // are registered on the engine after it is created.
            builder.setModules(getJSApis());

            // Passes the biz code, and the app id when present, to the engine under keys prefixed
            // with js_.
            Map<String, Object> option = new HashMap<>();
            option.put("js_bizCode", paramz.bizCode);
            if (appIdJO != null) {
                option.put("js_appId", appIdJO.getString("value"));
            }
            builder.setOption(option);

            // The worker switch, evaluated per app id, picks the engine type. Both branches attach
            // the worklet, register the micro app in ACAppCache under the new engine id and
            // register the same native modules.
            if (SwitchUtils.enableWorker(appId)) {
                //Worker EngineEngineLoad
                if (!EngineLoader.INSTANCE.waitForNativeLibsSync(1000)) {
                    CSLogger.error(LOG_TAG, "worker load libs failed load again");
                    EngineLoader.INSTANCE.loadLibSync();
                }
                CSLogger.info(LOG_TAG, "worker load end");

                b2hEngine = EngineCreate.createB2HAppEngine(builder.build(), fmConfig);
                if (needWorklet && worklet != null) {
                    // The cast goes through Object so the interface value can be cast to
                    // B2HWorkletController; it succeeds only if the created controller is one.
                    b2hEngine.setWorkletController(new B2HCubeWorkletHandler((B2HWorkletController) (Object) worklet));
                }
                JSONObject microApp = (JSONObject) paramz.options.get("microApp");
                if (microApp != null) {
                    ACMicroAppInterface acMicroAppInterface = (ACMicroAppInterface) microApp.get("value");
                    // The micro app receives the engine id and this render before it is cached
                    // under that id and set as the engine's app context.
                    acMicroAppInterface.setAppEngineId(b2hEngine.getEngineId());
                    acMicroAppInterface.setAppRender(this);

                    ACAppCache.INSTANCE.setApp(b2hEngine.getEngineId(), acMicroAppInterface);
                    b2hEngine.setAppContext(acMicroAppInterface);
                    CSLogger.error(LOG_TAG, "ACAppCache setApp Success");
                }

                // The b2h module is always registered; tecla is added only when its switch is on.
                ArrayList<CKModuleModel> modules = new ArrayList<>();
                modules.add(new CKModuleModel("b2h", "com.alipay.android.phone.xriver.bundlex.module.CNKNativeModule",
                        new String[]{"call", "callSync"}, true));
                if (SwitchUtils.enableTeclaAPI()) {
                    modules.add(new CKModuleModel("tecla", "com.alipay.android.phone.xriver.bundlex.jsapi.B2HTeclaJSAPI",
                            new String[]{"call", "callSync"}, true));
                }
                b2hEngine.registerModule(modules, null);
            } else {
                // Builds the cube engine from the same config used by the worker branch.
                engine = AntCube.createAppEngineIfNecessary(builder.build(), fmConfig);

                if (needWorklet && worklet != null) {
                    engine.setWorkletController(new B2HCubeWorkletHandler((B2HWorkletController) (Object) worklet));
                }

                JSONObject microApp = (JSONObject) paramz.options.get("microApp");
                if (microApp != null) {
                    ACMicroAppInterface acMicroAppInterface = (ACMicroAppInterface) microApp.get("value");
                    acMicroAppInterface.setAppEngineId(engine.getEngineId());
                    acMicroAppInterface.setAppRender(this);

                    ACAppCache.INSTANCE.setApp(engine.getEngineId(), acMicroAppInterface);
                    engine.setAppContext(acMicroAppInterface);
                    CSLogger.error(LOG_TAG, "ACAppCache setApp Success");
                }

                ArrayList<CKModuleModel> modules = new ArrayList<>();
                modules.add(new CKModuleModel("b2h", "com.alipay.android.phone.xriver.bundlex.module.CNKNativeModule",
                        new String[]{"call", "callSync"}, true));
                if (SwitchUtils.enableTeclaAPI()) {
                    modules.add(new CKModuleModel("tecla", "com.alipay.android.phone.xriver.bundlex.jsapi.B2HTeclaJSAPI",
                            new String[]{"call", "callSync"}, true));
                }
                engine.registerModule(modules, null);
            }

            // Set only now because getEngineId returns "" until an engine exists.
            if (b2hAppSession != null) {
                b2hAppSession.setEngineId(getEngineId());
            }

            // The event channel is opened only when the launch params carry a non-empty
            // appxEventChannelId; its endpoint is the id of the engine just created.
            String appxEventChannelId = getAppxEventChannelId(paramz);
            if (appxEventChannelId != null && !appxEventChannelId.isEmpty()) {
                prepareMessageReceiver(appxEventChannelId, getEngineId());
            }
        } catch (JSONException exception) {
            CSLogger.error(LOG_TAG, exception);
            engineError = new CNKEngineError();
            engineError.code = CNKEngineError.TPLEngineErrorCode.TPLEngineErrorCode_Other;
            // getCause can be null for a JSONException raised directly, which gives the text
            // "launch_render_catch_exception: null".
            engineError.info = "launch_render_catch_exception: " + exception.getCause();
        }
        return engineError;

    }

    // reports cube engine events whose type is enabled by the switch list
    void _lambda$doLaunch$1$com_alipay_android_phone_xriver_bundlex_render_CNKAppRender(String appId, String type,
            String subType, String message, Map map) {
        // The list lookup defaults to false, so a type that is not listed returns before logging
        // or reporting.
        if (!B2HConfigCacheProvider.getBlackWhiteListConfigBoolean("bundle2h_exception_tag_list", type, false)) {
            return;
        }
        CSLogger.info(LOG_TAG, "event type: " + type + " subType: " + subType + " message: " + message + " map: " + map);
        Map<String, String> params = new HashMap<>();
        // Example: map {code: 12} with type "js" and subType "err" becomes params {code: "12",
        // type: "js", subType: "err"}. type and subType are written after the copy, so they
        // replace map keys of the same name.
        map.forEach(new CNKAppRender$$ExternalSyntheticLambda0(params));
        params.put("type", type);
        params.put("subType", subType);
        // Without a session the task id is reported as "".
        String taskId = b2hAppSession == null ? "" : b2hAppSession.getTaskRecordId();
        CommonBizReportUtils.INSTANCE.logCubeBizEvent(appId, type, params, taskId);
    }

    /**
     * Stores each value's toString form, so the params map holds only strings.
     */
    static void _lambda$doLaunch$0(Map map, String key, Object value) {
        map.put(key, value.toString());
    }

    /**
     * Only posts the teardown task to B2HThreadUtil and returns; engines and channels are released
     * later by CNKAppRender$2, not during this call.
     */
    public void destory() {
        CSLogger.info(LOG_TAG, "destory");
        B2HThreadUtil.postUrgent(new CNKAppRender$2(this));
    }

    @Override
    public CNKTemplateResponse queryPrePushTemplate(CNKTemplateRequest paramz) {
        return null;
    }


    /**
     * Returns "" when the channel switch is off or any layer is missing or of the wrong type.
     * Example: launchParams holding value Map{appxEventChannelId: "c1"} yields "c1".
     */
    private String getAppxEventChannelId(CNKEngineLaunchParams paramz) {
        String appxEventChannelId = "";
        if (!B2HEventChannelUtil.enableB2HEventChannel()) {
            return appxEventChannelId;
        }
        //从options中取出appxEventChannelId
        JSONObject launchParams = (JSONObject) paramz.options.get("launchParams");
        if (launchParams == null) {
            return appxEventChannelId;
        }
        // opt returns null rather than throwing when "value" is absent, and null fails the
        // instanceof check that follows.
        Object launchParamsValue = launchParams.opt("value");
        if (!(launchParamsValue instanceof Map)) {
            return appxEventChannelId;
        }
        Object appxEventChannelIdObj = ((Map) launchParamsValue).get("appxEventChannelId");
        if (!(appxEventChannelIdObj instanceof String)) {
            return appxEventChannelId;
        }
        appxEventChannelId = (String) appxEventChannelIdObj;
        return appxEventChannelId;
    }

    /**
     * Both ids must be non-empty. The handler created here forwards each received message to
     * sendMessageToWorker.
     */
    public void prepareMessageReceiver(String channelId, String endPointId) {
        if (channelId == null || channelId.isEmpty() || endPointId == null || endPointId.isEmpty()) {
            CSLogger.error("B2HEventChannelUtil", "channelId or endPointId invalid");
            return;
        }
        B2HEventChannelUtil.onProccessReceivedMessage(endPointId, channelId, new CNKAppRender$1(this, endPointId));

    }

    public void sendMessageToWorker(String message) {
        if (message == null) {
            CSLogger.error("B2HEventChannelUtil", "message is null");
            return;
        }
        final String channelMessage = message;
        try {
            // Delivers the wrapped message as the app event eventChannelMessage; any exception
            // from wrapping or sending is logged and not rethrown.
            sendAppJSEvent("eventChannelMessage", B2HEventChannelUtil.wrapperMessage(channelMessage));
        } catch (Exception e) {
            CSLogger.error("Kernel", e);
        }
    }

    private ArrayList<CKModuleModel> getJSApis() {
        ArrayList<CKModuleModel> apiModuleList = new ArrayList<>();

        apiModuleList.add(new CKModuleModel("ac", "com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppAcJSApi",
                new String[]{"call", "callSync", "callback"}));

        apiModuleList.add(new CKModuleModel("my", "com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppMyJSApi",
                new String[]{"call", "callSync"}));

        return apiModuleList;
    }

    /**
     * Returns null for a null array. Otherwise it maps each entry to a CKWidgetInfo and also
     * registers widgets of CNKWidgetProtocol type with CNKWidgetManager.
     */
    public ArrayList<CKWidgetInfo> getWidgets(JSONArray widgets) {
        if (widgets == null) {
            return null;
        }

        ArrayList<CKWidgetInfo> ckWidgetInfos = new ArrayList<>();
        ArrayList<CNKWidgetInfo> cnkWidgetInfos = new ArrayList<>();
        String cubeWidget = CNKPageWidget.class.getName();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // A malformed entry or a class that cannot be loaded is logged and skipped, so one failure
        // does not stop the remaining entries.
        for (int i = 0; i < widgets.length(); i++) {
            try {
                JSONObject jsonObj = widgets.getJSONObject(i);
                String tagName = jsonObj.optString("tagName");
                String widgetClassName = jsonObj.optString("className");
                // Boolean.parseBoolean is true only for "true" in any case; a missing key gives ""
                // and therefore false.
                boolean isWrapSize = Boolean.parseBoolean(jsonObj.optString("isWrapSize"));

                // With the flag on, each class is loaded and sorted. Example: tag "map" with class
                // X implementing CNKWidgetProtocol gives CKWidgetInfo("map", CNKPageWidget name)
                // for cube and CNKWidgetInfo("map", X) for the widget manager. An empty class
                // name, or a class of neither type, is dropped. With the flag off, entries pass
                // through unchecked.
                if (CNKUtil.getTPLCubeWidgetEnable()) {
                    if (!TextUtils.isEmpty(widgetClassName)) {
                        Class<?> cls = getClass().getClassLoader().loadClass(widgetClassName);
                        if (ICKComponentProtocol.class.isAssignableFrom(cls)) {
                            ckWidgetInfos.add(new CKWidgetInfo(tagName, widgetClassName, isWrapSize));
                            sb.append(" [" + tagName + "," + widgetClassName + "]");
                        } else if (CNKWidgetProtocol.class.isAssignableFrom(cls)) {
                            ckWidgetInfos.add(new CKWidgetInfo(tagName, cubeWidget, isWrapSize));
                            sb.append(" [" + tagName + "," + cubeWidget + "]");

                            cnkWidgetInfos.add(new CNKWidgetInfo(tagName, widgetClassName, isWrapSize));
                            sb2.append(" [" + tagName + "," + widgetClassName + "]");
                        }
                    }
                } else {
                    ckWidgetInfos.add(new CKWidgetInfo(tagName, widgetClassName, isWrapSize));
                    sb.append(" [" + tagName + "," + widgetClassName + "]");
                }
            } catch (JSONException | ClassNotFoundException e) {
                CSLogger.error("widget", e);
            }
        }
        CSLogger.info(LOG_TAG, "registerWidgets TPLCubeWidgetEnable:" + CNKUtil.getTPLCubeWidgetEnable() + " TPLCubeWidgetEnable2:" + CNKUtil.getTPLCubeWidget2Enable()
                + " cubeWidget:" + sb.toString() + " widgetInfo:" + sb2.toString());

        // Registration runs on every call, including when the list is empty.
        CNKWidgetManager.getInstance().registerWidgets(cnkWidgetInfos);

        return ckWidgetInfos;

    }

    /**
     * Copies every key of page_env into a new map. Unlike the other options, page_env is used
     * directly rather than through "value". A missing or null entry yields an empty map, and an
     * exception partway through is logged, keeping the keys copied so far.
     */
    private HashMap<String, Object> getEnv() {
        HashMap<String, Object> env = new HashMap<>();
        if (launchParams.options == null) {
            return env;
        }
        if (launchParams.options.containsKey("page_env")) {
            JSONObject pageEnv = (JSONObject) launchParams.options.get("page_env");
            if (pageEnv == null) {
                return env;
            }
            try {
                Iterator<String> keys = pageEnv.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    env.put(key, pageEnv.get(key));
                }
            } catch (Exception e) {
                CSLogger.error("Kernel", e);
            }
        }

        return env;
    }

    /**
     * The worker engine takes precedence; if neither engine was launched, the event is logged and
     * dropped.
     */
    public void sendAppJSEvent(String name, Map<String, Object> data) {
        if (b2hEngine != null) {
            CSLogger.info(LOG_TAG, "b2h engine sendAppJSEvent: " + name + ", params: " + data);
            b2hEngine.notifyAppEvent(name, data);
            return;
        }

        if (engine == null) {
            CSLogger.error("Kernel", " engine is null");
            return;
        } else {
            CSLogger.info(LOG_TAG, "sendAppJSEvent: " + name + ", params: " + data);
        }
        engine.notifyAppEvent(name, data);
    }

    /**
     * Logs the biz code, path and each config and options entry; null params log nothing.
     */
    private void dumpLaunchParams(CNKEngineLaunchParams paramz) {
        if (paramz == null) {
            return;
        }

        CSLogger.info(LOG_TAG, "launchParams biz: " + paramz.bizCode + ", path: " + paramz.path);
        if (paramz.config != null) {
            paramz.config.keySet().iterator();
            for (String key : (Set<String>) (Set) paramz.config.keySet()) {
                Object value = paramz.config.get(key);
                CSLogger.info(LOG_TAG, "launchParams config: " + key + ", value: " + value);
            }
        }

        if (paramz.options != null) {
            paramz.options.keySet().iterator();
            for (String key : (Set<String>) (Set) paramz.options.keySet()) {
                // skip the bundle and framework payloads
                if ("bundleJS".equals(key) || "frameworkJS".equals(key)) {
                    continue;
                }
                Object value = paramz.options.get(key);
                CSLogger.info(LOG_TAG, "launchParams options: " + key + ", value: " + value);
            }
        }
    }

    public B2HWorkletMessageHandle getB2HWorkletMessageHandle() {
        return b2HWorkletMessageHandle;
    }
}
