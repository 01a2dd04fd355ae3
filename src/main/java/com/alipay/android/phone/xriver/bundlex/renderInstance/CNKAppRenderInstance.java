/*
 * Wraps one rendered page as a render instance and connects it to the page runtime, the statistics
 * handler and a pull-to-refresh container. The constructor reads the create params and builds the
 * page in one of three ways. With no cube engine it builds a b2h scene and page engine. With the
 * separate switch on it builds a scene only and leaves the view for later. Otherwise it builds a
 * view directly. Each path then registers a B2H scene. Later calls send events to whichever of
 * page engine, view or scene exists, and page callbacks send page meta, exposure and click logs
 * either to an isolated SPM tracker or to the statistics handler. The state these paths share is
 * contentView, pageScene, pageEngine, b2HScene, pageMeta and traceId.
 */
package com.alipay.android.phone.xriver.bundlex.renderInstance;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.taskwatch.TaskManager;
import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.B2HAppEngine;
import com.alipay.android.phone.xriver.bundlex.B2HPageEngine;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.session.B2HPageViewContext;
import com.alipay.android.phone.xriver.bundlex.session.B2HScene;
import com.alipay.android.phone.xriver.bundlex.session.B2HSession;
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.ElementLogInfo;
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.QueryPageContentListener;
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.SPMIsolateSpmTracker;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.antcube.renderng.view.CubeKeyboardComponentImpl;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsView;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.models.CNKEvent;
import com.alipay.mobile.cube.container.kernel.models.CNKModel;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitor;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorDefines;
import com.alipay.mobile.cube.container.kernel.monitor.CNKPerformanceManager;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitorMTBizEvent;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceEvent;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceManager;
import com.alipay.mobile.cube.container.kernel.performance.CNKPerformance;
import com.alipay.mobile.cube.container.kernel.performance.CNKPerformanceConstants;
import com.alipay.mobile.cube.container.kernel.performance.PerformanceInfo;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventListener;
import com.alipay.mobile.cube.container.kernel.protocol.CNKEventSenderProtocol;
import com.alipay.mobile.cube.container.kernel.protocol.CNKQueryExploreInfoListener;
import com.alipay.mobile.cube.container.kernel.protocol.CNKRenderCreatorProtocol;
import com.alipay.mobile.cube.container.kernel.protocol.CNKScrollListener;
import com.alipay.mobile.cube.container.kernel.protocol.CNKWidgetProtocol;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKInstanceManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstanceCreateParams;
import com.alipay.mobile.cube.container.kernel.utils.CNKAutoEventLog;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.MicroApplication;
import com.antfin.cube.cubebridge.api.engine.CKFalconEngine;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngine;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconPageView;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconPageViewConfig;
import com.antfin.cube.cubecore.api.CKFalconPageEventLog;
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.falconPage.CKFalconPageScene;
import com.antfin.cube.cubecore.widget.scroller.CKScroller;
import com.antfin.cube.cubecore.widget.scroller.CKScrollerView;
import com.antfin.cube.platform.api.CubeKeyboardComponent;
import com.antfin.cube.platform.component.ICKComponentProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements both the page view callbacks and the page engine delegate, so one instance receives
 * page events whether the page is held by a view, a scene or a page engine.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppRenderInstance extends CNKRenderInstance
        implements CKPageView.CKPageViewInterface, CKPageView.onCreatePageListener, B2HPageEngine.IPageDelegate, B2HPageEngine.onCreatePageListener {
    /**
     * Set by the legacy path in prepareContentView, by createContentView or by either
     * renderContentView; it is the first source for the page instance id and the second choice for
     * event delivery.
     */
    CKPageView contentView;
    private final static String LOG_TAG = "CNKAppRenderInstance";
    private JSONObject mJSApiAuthorityInfo;
    /**
     * Parsed from the launch param "startTime" string, for example "1234" becomes 1234L; it stays
     * null when the key is absent, and onCreateFinish then logs "null" instead of a duration.
     */
    private Long startTime;
    /**
     * Taken from the "perform_log_id" option; it is the key for the page performance events, and
     * an empty value skips every timestamp write.
     */
    private String traceId;

    /**
     * Lets only the first pageResume of this instance record the firstPageResume timestamp.
     */
    private boolean isFirstResume = true;
    /**
     * When non-empty, this launch param value wins over the page meta's data-ch-info in bindPage.
     */
    private String chInfo;
    /**
     * When true, contentSize returns layout size markers instead of pixels and updateLayoutSize
     * stops resizing the view.
     */
    private boolean autoSize = false;
    private CubeKeyboardComponent cubeKeyboardComponent;

    /**
     * Written only by bindScroller from the container's flag; every pull refresh method returns at
     * once while it is false.
     */
    private boolean pullRefreshEnable = false;
    /**
     * Set to true when a native pull down refresh starts and cleared in
     * stopPullDownRefreshWithCallback.
     */
    boolean isPageRootScrollViewRefreshing = false;
    /**
     * Bound in bindScroller and again when a drag ends; start and stop refresh return at once
     * while it is null.
     */
    CKScroller pageRootScroller = null;
    //pull refresh 的 header了
    private View pullRefreshHeader = null;
    /**
     * bindScroller gives the custom header the same 150 written as a literal.
     */
    private int headerHeight = 150;
    /**
     * bindScroller gives the header container the same 300 written as a literal.
     */
    private int headerContainerMaxHeight = 300;
    /**
     * Updated on every root scroll and read when a drag ends to decide the refresh outcome.
     */
    int rootScrollerContentOffsetY = 0;
    /**
     * Scroller and header work is posted here so that it runs on the main thread whatever thread
     * reports the drag or asks for a refresh.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The first onPageMeta stores the caller's map object itself, and later putAll calls write
     * into that same map; while it is null, bindPage and generateClickEvent do nothing.
     */
    private Map<String, Object> pageMeta;
    /**
     * Exists only on the b2h path; once set, it takes every event in sendEvent ahead of the view
     * and the scene.
     */
    private B2HPageEngine pageEngine;
    /**
     * Created in onPageEngineCreated; whether its SPM tracker is an SPMIsolateSpmTracker decides
     * where meta, exposure and click logs go.
     */
    private B2HScene b2HScene;
    /**
     * Created on the b2h path or in separate mode; with no view it supplies the page instance id
     * and receives events.
     */
    private CKFalconPageScene pageScene;
    /**
     * Kept from prepareContentView so that createContentView can build the view later with the
     * same width, height, options and delegate.
     */
    private CKFalconPageViewConfig renderConfig;
    /**
     * 是否以 scene 与 view 分离的方式创建页面，由应用开关决定，默认为 false
     */
    private boolean enableSceneViewSeparate = false;
    /**
     * Starts as the constrain width, is cast to int for the page config and contentSize, and is
     * overwritten by updateRootFrame.
     */
    private float width;
    /**
     * Starts as the constrain height and is handled the same way as width.
     */
    private float height;

    /**
     * Order matters here: width, height and the separate-mode switch must be set before
     * prepareContentView, because it reads them to size the config and to choose a creation path.
     * The final getPageInstanceId result is discarded; it only logs a warning when no view, scene
     * or engine was created.
     */
    public CNKAppRenderInstance(Context mContext, CNKRenderInstanceCreateParams createParams, CNKAppRender render) {
        this.createParams = createParams;
        this.render = render;
        this.mContext = mContext;
        this.width = createParams.getConstrainWidth();
        this.height = createParams.getConstrainHeight();
        CSLogger.info(LOG_TAG, "CNKAppRenderInstance init width " + width + " height " + height);
        ACMicroAppInterface appByRenderInstance = ACAppCache.INSTANCE.getAppByRenderInstance(this);
        // True only when the app cached for this instance is a MicroApplication and the switch is
        // on for its app id.
        this.enableSceneViewSeparate = appByRenderInstance instanceof MicroApplication && SwitchUtils.enableWorkerRenderSeparate4AppId(((MicroApplication) appByRenderInstance).getAppId());
        prepareContentView(mContext);
        getPageInstanceId();
    }

    /**
     * Creates this page's scene in the render's B2H app session, keyed by the current page
     * instance id, and binds pageEngine to it. On the cube paths that engine is still null. A
     * non-empty sceneId also registers the instance in the page instance manager and the card
     * instance manager under that id.
     */
    private void onPageEngineCreated(String sceneId) {
        if (this.render instanceof CNKAppRender) {
            this.b2HScene = ((CNKAppRender) this.render).getB2hAppSession().createScene(this.getPageInstanceId(), this.createParams.getOptions());
            this.b2HScene.bindPageEngine(this.pageEngine);
            if (!TextUtils.isEmpty(sceneId)) {
                CNKPageInstanceManager.instanceManager().addRenderInstance(sceneId, this);
                CNKInstanceManager.getInstance().addCardInstance(sceneId, this);
            }
        }
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * The widget only gates the call and is not passed on; the event goes to CKFalconEngine with
     * "on-" removed everywhere and the name lowercased, so "on-ValueChange" becomes "valuechange".
     * Any other widget type only logs an error.
     */
    public static void sendWidgetEvent(Object widget, Map<String, Object> params, String eventName, Map<String, Object> options, CNKRenderCreatorProtocol.CNKSetWidgetEventCallback callback) {
        if (widget instanceof ICKComponentProtocol || widget instanceof CNKWidgetProtocol) {
            CKFalconEngine.sendEvent(params,eventName.replace("on-","").toLowerCase(), options);
            CSLogger.info("widgetEvent", "sendWidgetEvent success eventName:"+eventName+" widget:"+widget.hashCode());
        }else{
            CSLogger.error("widgetEvent", "sendWidgetEvent fail eventName:"+eventName+" widget:"+widget.hashCode());
        }
    }

    /**
     * Page engine callback for createPage; it reuses the same result handling as the other
     * creation paths.
     */
    @Override
    public void onPageCreated(Map<String, Object> result) {
        CSLogger.info(LOG_TAG, "onPageCreated js page created");
        onCreateFinish(result);
    }

    /**
     * A result with "code" 0 stamps createPageEnd. Any other code, including a null value under
     * "code", reports an exception to the listener and commits monitor event 61008. A null result
     * or one without "code" counts as success and stamps both createPageStart and createPageEnd.
     * For example {"code":2,"message":"x"} gives errorType 2 and info "x".
     */
    public void onCreateFinish(Map<String, Object> result) {
        if (result != null && result.containsKey("code")) {
            Integer code = (Integer) result.get("code");
            // A "code" key holding null fails this test and goes to the error branch with
            // errorType left at its default.
            if (code != null && code.equals(0)) {
                long createPageEndTime = System.currentTimeMillis();
                CSLogger.info("Kernel", "zty_log_app onCreateFinish : " + (startTime != null ? String.valueOf(createPageEndTime - startTime) : "null"));
                if (!TextUtils.isEmpty(traceId)) {
                    CNKPagePerformanceEvent pagePerformanceEvent = CNKPagePerformanceManager.INSTANCE.getEvent(traceId);
                    if (pagePerformanceEvent != null) {
                        pagePerformanceEvent.putLong("createPageEnd", createPageEndTime);
                    }
                }
            } else {
                if (this.getExceptionListener() != null) {
                    CNKDefines.CNKCubeException cubeException = new CNKDefines.CNKCubeException();
                    if (code != null) {
                        cubeException.errorType = code;
                    }
                    if (result.containsKey("message")) {
                        cubeException.info = (String) result.get("message");
                    }
                    // A fresh exception may have no params map, so one is made before "renderType"
                    // and "showError" are put.
                    if (cubeException.params == null) {
                        cubeException.params = new HashMap<>();
                    }
                    cubeException.params.put("renderType", "cubePage");
                    cubeException.params.put("showError", "true");
                    CSLogger.error("Kernel", "createPage error, code : " + code + ", message : " + cubeException.info);
                    this.getExceptionListener().onException(cubeException);
                }

                // The monitor event needs the model's template id, biz code and version; without a
                // model the exception is still reported but no monitor event is sent.
                if (this.createParams == null || this.createParams.getCNKModel() == null) {
                    return;
                }
                String templateId = this.createParams.getCNKModel().getTemplateId();
                String bizCode = this.createParams.getCNKModel().getBizCode();
                String version = this.createParams.getCNKModel().getVersion();
                CNKPageMonitorMTBizEvent bizEvent = new CNKPageMonitorMTBizEvent();
                bizEvent.monitorCode = CNKMonitorDefines.CNKMonitorCode.CNKPageMonitorCode_61008;
                bizEvent.params = new HashMap<>();
                bizEvent.params.put("pageId", templateId);
                bizEvent.params.put("bizCode", bizCode);
                bizEvent.params.put("version", version);
                CNKMonitor.commitMTBizEvent(bizEvent);
            }

        } else {
            // createPageStart is written here only when startTime was parsed from the launch
            // params.
            if (!TextUtils.isEmpty(traceId)) {
                long createPageEndTime = System.currentTimeMillis();
                CNKPagePerformanceEvent pagePerformanceEvent = CNKPagePerformanceManager.INSTANCE.getEvent(traceId);
                if (pagePerformanceEvent != null) {
                    if (startTime != null) {
                        pagePerformanceEvent.putLong("createPageStart", startTime);
                    }
                    pagePerformanceEvent.putLong("createPageEnd", createPageEndTime);
                }
            }
        }
    }

    /**
     * Checks the view, then the scene, then the engine, so a page with a view reports the view's
     * id even when a scene also exists. It returns null when prepareContentView created none of
     * them.
     */
    @Override
    public String getPageInstanceId() {
        if (this.contentView != null) {
            return this.contentView.getPageInstanceId();
        } else if (this.pageScene != null) {
            return this.pageScene.getId();
        } else if (pageEngine != null) {
            return pageEngine.getInstanceId();
        }
        CSLogger.warn(LOG_TAG,"getPageInstanceId scene or view is null");
        return null;
    }

    /**
     * Builds the view from the saved renderConfig and pageScene, using the b2h engine when present
     * and the cube engine only in separate mode; in any other case contentView keeps its previous
     * value. A built view is added to the scene's page context when one is bound. This
     * dereferences b2HScene, so onPageEngineCreated must have run first.
     */
    public View createContentView(Context context) {
        B2HAppEngine b2HAppEngine = ((CNKAppRender) getRender()).getB2hEngine();
        if (b2HAppEngine != null) {
            this.contentView = b2HAppEngine.createFalconPageView(context, renderConfig, pageScene);
        } else if (enableSceneViewSeparate) {
            CSLogger.info(LOG_TAG, "createContentView on scene view separate mode");
            this.contentView = ((CNKAppRender) getRender()).getCube().createFalconPageView(context, renderConfig, pageScene);
        }
        if (contentView == null) {
            CSLogger.error(LOG_TAG,"createFalconPageView fail");
        }
        if (contentView != null && this.b2HScene.getPageContext() != null) {
            this.b2HScene.getPageContext().addCKPageView(this.contentView);
        }
        return this.contentView;
    }

    /**
     * Stores the new size before applying it, so that later contentSize calls report it; the frame
     * always starts at the origin, for example 320x480 gives RectF(0,0,320,480).
     */
    public void updateRootFrame(int width, int height) {
        if (this.contentView == null) {
            CSLogger.error(LOG_TAG, "updateRootFrame contentView is null");
            return;
        }
        this.width = width;
        this.height = height;
        this.contentView.updateFrame(new RectF(0f, 0f, (float) this.width, (float) this.height));
    }

    /**
     * Merges into the inherited map, so keys from earlier calls survive unless a later call
     * overwrites them.
     */
    public void setJsExtOptions(Map<String, Object> jsExtOptions) {
        CSLogger.info("jsapi", "setJsExtOptions:" + (jsExtOptions!=null?""+jsExtOptions.size():"null") + " hasCode:"+this.hashCode());
        this.jsExtOptions.putAll(jsExtOptions);
    }

    @Override
    public org.json.JSONObject getManifest() {
        return super.getManifest();
    }

    @Override
    public void refresh(CNKModel model) {
        super.refresh(model);
    }

    @Override
    public void update(org.json.JSONObject data) {
        super.update(data);
    }

    /**
     * Binding the page here takes effect only if page meta has already arrived. With an isolated
     * tracker it also asks the new view for exposure logs right away and forwards only a non-empty
     * result.
     */
    public void renderContentView(View contentView) {
        if (contentView instanceof CKPageView) {
            this.contentView = (CKPageView) contentView;
            bindPage();
        } else {
            CSLogger.error("CNKAppRenderInstance", "renderContentView contentView is not CKPageView, render fail");
        }

        if (this.b2HScene != null && this.b2HScene.getSpmTracker() instanceof SPMIsolateSpmTracker) {
            queryPageNodeExposureOnRenderContentView((elementLogInfoList -> {
                if (!elementLogInfoList.isEmpty()) {
                    b2HScene.getSpmTracker().onViewExposure(SPMIsolateSpmTracker.Companion.toIsolateElementLogInfo(elementLogInfoList));
                    CSLogger.info(LOG_TAG, "queryPageNodeExposureOnRenderContentView end");
                }
            }));
        }
    }

    /**
     * On a null view or a thrown error the listener gets an empty list at once; otherwise the view
     * answers through the callback object.
     */
    private void queryPageNodeExposureOnRenderContentView(QueryPageContentListener listener) {
        if (this.contentView == null ) {
            CSLogger.warn(LOG_TAG,"queryPageNodeExposureOnRenderContentView contentView null");
            listener.onQueryFinish(new ArrayList<>());
            return;
        }
        try {
            CSLogger.info("autoLog", "queryPageNodeExposureOnRenderContentView");
            this.contentView.onQueryExposureLogs(new CNKAppRenderInstance$1(this, listener));
        } catch (Throwable e) {
            CSLogger.error("autoLog", "queryPageNodeExposureOnRenderContentView error");
            CSLogger.error("Kernel", e);
            listener.onQueryFinish(new ArrayList<>());
        }
    }

    /**
     * With autoSize the rect carries MATCH_PARENT (-1) as right and WRAP_CONTENT (-2) as bottom as
     * size markers, not as coordinates. Otherwise the float size is truncated, so 360.7 gives 360.
     */
    @Override
    public Rect contentSize() {
        if (autoSize) {
            return new Rect(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new Rect(0, 0, (int) width, (int) height);
    }

    /**
     * 返回当前页面的 CKPageView
     */
    public CKPageView getContentView() {
        return this.contentView;
    }

    /**
     * After the superclass cleanup, it tears down the page engine, then the view, then the scene,
     * each only if it exists.
     */
    @Override
    public void willDestroy() {
        super.willDestroy();
        if (this.pageEngine != null) {
            this.pageEngine.destroyPage();
        }
        if (this.contentView != null) {
            this.contentView.notifyDestroyed();
        }
        if (this.b2HScene != null) {
            this.b2HScene.sceneDestroy();
        }
    }

    /**
     * 仅替换 contentView，不会触发 bindPage
     *
     * @param contentView 要渲染的容器
     */
    public void renderContentView(View contentView, String reason) {
        // Also skips the isolated tracker exposure query that the one-argument form runs.
        if (contentView instanceof CKPageView) {
            this.contentView = (CKPageView) contentView;
        } else {
            CSLogger.error("CNKAppRenderInstance", "renderContentView contentView is not CKPageView, render fail");
        }
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams, or the cast throws. With
     * autoSize on, or with an unchanged size, nothing is applied. Otherwise, for example old
     * 360x640 and new 400x640, both fields are replaced and set again. bizCode and templateId are
     * read from the model only when the render has no biz code, and templateId is used only in the
     * log.
     */
    public void updateLayoutSize(int newWidth, int newHeight) {
        if (contentView == null || contentView.getLayoutParams()==null) {
            CSLogger.error(LOG_TAG, "updateLayoutSize contentView or layout params is null");
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        String bizCode = "";
        String templateId = "";
        if (TextUtils.isEmpty(this.render.getBizCode()) && getCreateParams() != null && getCreateParams().getCNKModel() != null) {
            bizCode = getCreateParams().getCNKModel().getBizCode();
            templateId = getCreateParams().getCNKModel().getTemplateId();
        }
        if (!autoSize && (newWidth != layoutParams.width || newHeight != layoutParams.height)) {
            CSLogger.info("Kernel", "updateLayoutSize new, falconView size has changed, old width : " + layoutParams.width
                    + ", new width : " + newWidth + ", old height : " + layoutParams.height
                    + ", new height : " + newHeight + ", templateId : " + templateId);
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            contentView.setLayoutParams(layoutParams);
        }
    }

    public void sendEvent(String eventName, Map<String, Object> params, CNKEventSenderProtocol.sendEventCallback callBack) {
        // Needs at least one target. appear and disappear are renamed to pageResume and pagePause
        // first, so every path sees the renamed event. The callback gets one wrapper for the
        // engine and another for the view or scene.
        if (this.contentView == null && this.pageScene == null && this.pageEngine == null) {
            CSLogger.error(LOG_TAG,"sendEvent contentView or pageScene is null");
            return;
        }
        if (TextUtils.equals(eventName, "appear")) {
            eventName = "pageResume";
        } else if (TextUtils.equals(eventName, "disappear")) {
            eventName = "pagePause";
        }
        CKPageView.NotifyListener notifyListener = null;
        if (callBack != null) {
            notifyListener = new CNKAppRenderInstance$2(this, callBack);
        }

        // Order of preference is page engine, then view, then scene. On the engine path the scene
        // first gets its lifecycle calls or may swallow a receiveCardEvent; an intercepted event
        // returns before anything else runs.
        if (pageEngine != null) {
            if (this.pageScene != null) {
                if (TextUtils.equals(eventName, "receiveCardEvent") && pageScene.interceptFirstFrameRender(eventName, params)) {
                    CSLogger.info(LOG_TAG, "sendEvent receiveCardEvent intercepted");
                    return;
                }
                if (TextUtils.equals(eventName, "pageResume")) {
                    pageScene.onPageResume();
                } else if (TextUtils.equals(eventName, "pagePause")) {
                    pageScene.onPagePause();
                }
            }
            pageEngine.notifyEvent(eventName, params, callBack != null ? new CNKAppRenderInstance$3(this, callBack) : null);
        } else if (this.contentView != null) {
            this.contentView.notifyEvent(eventName, params, notifyListener);
        } else if (pageScene != null) {
            // With no callback, the scene still receives a wrapper that holds a null listener.
            pageScene.notifyPageEvent(eventName, params, new CKFalconPageView.NotifyListenerImpl(notifyListener));
        }


        // Runs after delivery whichever target was used. The flag flips on the first pageResume
        // even when traceId is empty, so a later resume never stamps.
        if (TextUtils.equals(eventName, "pageResume") && isFirstResume) {
            isFirstResume = false;
            if (!TextUtils.isEmpty(traceId)) {
                CNKPagePerformanceEvent pagePerformanceEvent = CNKPagePerformanceManager.INSTANCE.getEvent(traceId);
                if (pagePerformanceEvent != null) {
                    pagePerformanceEvent.putLong("firstPageResume", System.currentTimeMillis());
                }
            }
        }
    }


    /**
     * Without a log format listener, auto statistics count as off.
     */
    public boolean isAutoStatisticsOpen() {
        if (this.getLogFormatListener() == null) {
            return false;
        }
        return this.getLogFormatListener().autoLog(this);
    }

    /**
     * Adapts queryExploreInfo's result to the statistics expose callback; sendLog is passed
     * through.
     */
    public void getStatisticsExposeInfo(boolean sendLog, ACIStatisticsView.ACIStatisticsExposeCallack callack) {
        this.queryExploreInfo(sendLog, new CNKAppRenderInstance$4(this, callack));
    }

    /**
     * Returns the input unchanged when no log format listener is set.
     */
    public ACIStatisticsInfo formatLog(ACIStatisticsInfo statisticsInfo) {
        if (this.getLogFormatListener() != null) {
            return this.getLogFormatListener().formatLog(statisticsInfo);
        }
        return statisticsInfo;
    }

    /**
     * Same as getStatisticsShellView apart from the warning logged on a null view.
     */
    public View getStatisticsRenderView() {
        if (this.contentView != null) {
            return this.contentView;
        }
        CSLogger.warn(LOG_TAG, "getStatisticsRenderView contentView is null");
        return null;
    }

    public View getStatisticsShellView() {
        return this.contentView;
    }

    /**
     * With an isolated tracker, page meta is ignored. The first call stores bizInfo and binds the
     * page; a null bizInfo leaves pageMeta null. Later calls merge and bind again only for a
     * non-empty map, so an empty update changes nothing.
     */
    @Override
    public void onPageMeta(Map<String, Object> bizInfo, CKPageView ckPageView) {
        CSLogger.info(LOG_TAG,"onPageMeta");
        if (this.b2HScene != null && this.b2HScene.getSpmTracker() instanceof SPMIsolateSpmTracker) {
            CSLogger.info(LOG_TAG,"onPageMeta disable on isolate spm tracker");
            return;
        }
        if (this.pageMeta == null) {
            this.pageMeta = bizInfo;
            bindPage();
        } else {
            if (bizInfo != null && bizInfo.size() > 0) {
                this.pageMeta.putAll(bizInfo);
                bindPage();
            }
        }
    }

    /**
     * Goes through the same merge path as onPageMeta, with no page view.
     */
    @Override
    public void onPageMetaUpdated(HashMap<String,Object> bizInfo) {
        onPageMeta(bizInfo, null);
    }

    /**
     * With an isolated tracker the raw logs go straight to it. Otherwise they become statistics
     * infos and go to the handler with 1 for a non-real-time batch and 0 for real time. Any error
     * is logged and swallowed, and a null list does nothing.
     */
    @Override
    public void onExposureLog(ArrayList<CKFalconPageExposureLog> arrayList, boolean isRealTime, CKPageView ckPageView) {
        CSLogger.info("autoLog", "onExposureLog");
        if (arrayList != null) {
            try {
                if (this.b2HScene != null && this.b2HScene.getSpmTracker() instanceof SPMIsolateSpmTracker) {
                    CSLogger.info(LOG_TAG, "onExposureLog SPMIsolateSpmTracker");
                    this.b2HScene.getSpmTracker().onViewExposure(SPMIsolateSpmTracker.Companion.toIsolateElementLogInfo(arrayList));
                    return;
                }
                List<ACIStatisticsInfo> statisticsInfos = this.transformLog(true, arrayList);
                ACIHandlerAdapter.getInstance().getStatisticsHandler().onExposureChanged(this, statisticsInfos, !isRealTime ? 1 : 0);
            } catch (Throwable throwable) {
                CSLogger.error("onExposureChanged", throwable);
            }
        }
    }

    /**
     * With an isolated tracker the click is wrapped as a one-element list. Otherwise a click event
     * is built, which is null before page meta arrives and then stops here. It then goes to auto
     * logging, the event listener and, when performance logging is on, the performance manager
     * keyed by the "perform_log_id" option.
     */
    @Override
    public void onEventLog(CKFalconPageEventLog eventLog, CKPageView ckPageView) {
        CSLogger.info("autoLog", "onEventLog");
        if (this.b2HScene != null && this.b2HScene.getSpmTracker() instanceof SPMIsolateSpmTracker) {
            CSLogger.info(LOG_TAG, "onEventLog SPMIsolateSpmTracker");
            ElementLogInfo elementLogInfo = ElementLogInfo.Companion.from(eventLog);
            ArrayList<ElementLogInfo> elementLogInfoList = new ArrayList<>();
            elementLogInfoList.add(elementLogInfo);
            this.b2HScene.getSpmTracker().onViewClick(elementLogInfoList);
            return;
        }
        CNKEvent event = generateClickEvent(eventLog);
        if (event == null) {
            return;
        }

        CNKAutoEventLog.clickAutoLog(event, this.getLogFormatListener(), this.contentView, this.isAutoStatisticsOpen(), this.getJsExtOptions());

        CSLogger.info("Kernel", "onEventLog:" + event.toString());

        CNKEventListener eventListener = this.getEventListener();
        if (eventListener != null) {
            eventListener.onEventLog(event);
        }

        if (CNKUtil.isPerformanceLogOpen()) {
            CNKPerformanceManager.getInstance().onEvent((String) this.getCreateParams().getOptions().get("perform_log_id"));
        }
    }

    /**
     * Stores the content offset for onPageRootScrollViewDidEndDragging even when no scroll
     * listener is set. The options map holds the deltas and the absolute content offsets.
     */
    public void onPageRootScrollerDidScroll(int offsetX, int offsetY, int contentOffsetX, int contentOffsetY) {
        this.rootScrollerContentOffsetY = contentOffsetY;
        CNKScrollListener scrollListener = this.getScrollListener();
        if (scrollListener != null) {
            Map<String, Object> options = new HashMap<>();
            options.put("deltaX", offsetX);
            options.put("deltaY", offsetY);
            options.put("offsetX", contentOffsetX);
            options.put("offsetY", contentOffsetY);
            scrollListener.onScroll(options);
        }
    }

    /**
     * The rect passes left and top as its right and bottom, so the listener gets
     * Rect(0,0,left,top).
     */
    public void onLayout(int left, int top, CKPageView pageView) {
        if (this.getEventListener() == null) {
            CSLogger.info("Kernel", "onPageLayout error, eventListener is null");
        } else {
            this.getEventListener().onLayout(new Rect(0,0, left, top), this.getJsExtOptions());
        }
    }

    /**
     * Pull refresh is wired only once the root scroller is first attached, because bindScroller
     * needs the view's container ancestors.
     */
    public void onPageRootScrollerFirstAddToSuper(CKScroller scroller) {
        bindScroller(scroller);
    }

    // 下拉刷新
    public void onPageRootScrollViewDidEndDragging(CKScroller pullToRefreshScroller) {
        // The offset of the last drag decides the result. Up to 150 snaps to headerHeight and
        // starts a refresh. From 151 to 300 snaps back to headerContainerMaxHeight. Above 300
        // nothing happens. These literals match headerHeight, headerContainerMaxHeight and the
        // header sizes in bindScroller, so they must change together.
        if (!pullRefreshEnable) return;
        // Replaces the scroller stored by bindScroller with the one reporting this drag.
        this.pageRootScroller = pullToRefreshScroller;
        if (pageRootScroller == null) return;

        CKScrollerView pullScroller = pageRootScroller.getScrollerView();
        // Negative offsets also fall into the first branch; for example -120 is at most 150 and
        // triggers the refresh post.
        int currentOffset = rootScrollerContentOffsetY;
        if (currentOffset <= 150) {
            // Pulled past the header: the header shows and a refresh starts
            mainHandler.post(new CNKAppRenderInstance$5(this, pullScroller));
        } else if (currentOffset <= 300 && currentOffset > 150) {
            // Not pulled far enough: the header hides again
            mainHandler.post(new CNKAppRenderInstance$6(this, pullScroller));
        }
    }

    /**
     * Posts a PAGE_FIRST_FRAME task under the scene's session task record id and the page
     * activity's view sequence, with an empty sequence when no page context or activity exists.
     * Each info entry is stored as a string, so {"cost":120} becomes "cost" to "120". The activity
     * must be a CSGAPageActivity or the cast throws.
     */
    @Override
    public void onFirstFrameRenderFinished(CKPageView pageView, Map info) {
        CSLogger.info(LOG_TAG, "onFirstFrameRenderFinished on " + pageView);
        if (this.b2HScene != null) {
            B2HSession session = b2HScene.getB2hSession();
            String seqId = "";
            if (this.b2HScene.getPageContext() != null) {
                CSGAPageActivity activity = (CSGAPageActivity) this.b2HScene.getPageContext().getActivity().get();
                if (activity != null) {
                    seqId = activity.getViewSeqStr();
                }
            }

            TaskModel model = TaskManager.INSTANCE.obtainB2HTaskModel("PAGE_FIRST_FRAME", session.getTaskRecordId(), seqId);
            if (info != null) {
                for (Object key : info.keySet()) {
                    model.getAttrs().put((String)key, String.valueOf(info.get(key)));
                }
            }
            TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(model);
        }
    }

    /**
     * Creates the component once per instance and then returns the cached one; a different context
     * on a later call is ignored.
     */
    public CubeKeyboardComponent createKeyboardComponent(Context context) {
        if (cubeKeyboardComponent != null) {
            return cubeKeyboardComponent;
        }
        cubeKeyboardComponent = new CubeKeyboardComponentImpl(context);
        return cubeKeyboardComponent;
    }

    /**
     * Only drops the reference, so the next create call builds a new component.
     */
    public void destroyKeyboardComponent() {
        if (cubeKeyboardComponent != null) {
            cubeKeyboardComponent = null;
        }
    }

    /**
     * Sets the refreshing flag and starts the header animation before JS is told, so the header is
     * already loading when the event arrives. The parameter map is built with from.
     */
    final void callNativeStartPullDownRefreshEvent(String from) {
        if (!pullRefreshEnable) return;

        isPageRootScrollViewRefreshing = true;

        //开启动画
        pullRefreshHeaderSetAnimation(true);

        Map<String, Object> paramDict = new CNKAppRenderInstance$7(this, from);

        sendEvent("pullDownRefresh", paramDict, null); //JS 侧触发下拉刷新
    }

    /**
     * Calls startLoading or finishLoading by reflection and then sets the loading text: empty
     * while loading, a fixed text otherwise. getDeclaredMethod finds only methods declared on the
     * header's own class, not inherited ones. Any lookup or call failure is logged and ignored.
     */
    final void pullRefreshHeaderSetAnimation(boolean isLoading) {
        if (!pullRefreshEnable || pullRefreshHeader == null) return;
        try {
            Class<?>headerClass = pullRefreshHeader.getClass();
            if (isLoading) {
                Method startLoadingMethod = headerClass.getDeclaredMethod("startLoading");
                startLoadingMethod.setAccessible(true);
                startLoadingMethod.invoke(pullRefreshHeader);
            } else {
                Method finishLoadingMethod = headerClass.getDeclaredMethod("finishLoading");
                finishLoadingMethod.setAccessible(true);
                finishLoadingMethod.invoke(pullRefreshHeader);
            }
            Method setLoadingTextMethod = headerClass.getDeclaredMethod("setLoadingText", String.class);
            setLoadingTextMethod.setAccessible(true);
            setLoadingTextMethod.invoke(pullRefreshHeader, isLoading ? "" : "松开刷新");
        } catch(Exception e) {
            CSLogger.error(LOG_TAG, "findGAContainerView error: " + e.getMessage());
        }
    }

    /**
     * Posts the start to the main looper only when pull refresh is enabled and a root scroller is
     * bound.
     */
    public void startPullDownRefreshWithCallback(CNKEventSenderProtocol.sendEventCallback senderProtocol) {
        if (!pullRefreshEnable) return;
        if (pageRootScroller == null) return;

        mainHandler.post(new CNKAppRenderInstance$8(this));
    }

    /**
     * Same guards as the start method.
     */
    public void stopPullDownRefreshWithCallback(CNKEventSenderProtocol.sendEventCallback senderProtocol) {
        if (!pullRefreshEnable) return;
        if (pageRootScroller == null) return;

        mainHandler.postDelayed(new CNKAppRenderInstance$9(this), 10L);

        // The refreshing flag is cleared at once, while the scroll back and the header animation
        // stop run 10 ms later on the main looper.
        isPageRootScrollViewRefreshing = false;
    }

    /**
     * Looks up the container class by name and walks up the parents until one is an instance of
     * it. When none matches, the walk ends at a null parent or at a cast failure on a parent that
     * is not a View. The catch also turns that failure, like a missing class, into null.
     */
    private View findGAContainerView(View startView) {
        if (startView == null) {
            return null;
        }

        try {
            Class<?>gaContainerClass = Class.forName("com.alipay.mobile.antcardsdk.cardapp.ga.core.ui.GACubePageContainer");
            View container = startView;
            while((container = (View) container.getParent()) != null) {
                if (gaContainerClass.isInstance(container)) {
                    return container;
                }
            }
        } catch(Exception e) {
            CSLogger.error(LOG_TAG, "findGAContainerView error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Stores the scroller first, so it stays bound even when no container is found. Then it reads
     * the container's refresh flag by reflection and pushes it to the view. It builds a 300 px
     * LinearLayout with the container's 150 px header at its bottom and installs that layout as
     * the root scroll header, even when the container gives no header. A failure after the flag is
     * read leaves the flag set.
     */
    private void bindScroller(CKScroller ckScroller) {
        try {
            this.pageRootScroller = ckScroller;

            View gaContainerView = findGAContainerView(contentView);
            if (gaContainerView == null) return;

            Class<?>containerClass = gaContainerView.getClass();
            //首先获取组件是否存在下拉刷新
            Method pullRefreshFlagMethod = containerClass.getDeclaredMethod("getEnablePullRefreshFlag");
            pullRefreshFlagMethod.setAccessible(true);
            pullRefreshEnable = (Boolean) pullRefreshFlagMethod.invoke(gaContainerView);
            this.contentView.setRootScrollPullRefreshEnable(pullRefreshEnable);

            // 获取自定义刷新view
            Method pullRefreshHeaderMethod = containerClass.getDeclaredMethod("getPullRefreshHeader");
            pullRefreshHeaderMethod.setAccessible(true);

            //添加下拉刷新自定义header
            ViewGroup headerContainer = new LinearLayout(ckScroller.getContext());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300);
            headerContainer.setLayoutParams(lParams);

            pullRefreshHeader = (View) pullRefreshHeaderMethod.invoke(gaContainerView);
            if (pullRefreshHeader != null) {
                LinearLayout.LayoutParams customHeaderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
                customHeaderLayoutParams.gravity= Gravity.BOTTOM;
                pullRefreshHeader.setLayoutParams(customHeaderLayoutParams);

                headerContainer.addView(pullRefreshHeader);
            }
            contentView.setRootScrollPullRefreshHeader(headerContainer);

        } catch(Exception e) {
            CSLogger.error(LOG_TAG, "bindScroller error: " + e.getMessage());
        }
    }

    /**
     * Unlike queryPageNodeExposureOnRenderContentView, a null view returns without calling the
     * listener; after a thrown error, a non-null listener gets an empty list.
     */
    public void queryExploreInfo(boolean sendLog, CNKQueryExploreInfoListener listener) {
        if (this.contentView == null) {
            CSLogger.warn(LOG_TAG,"queryExploreInfo contentView null");
            return;
        }
        try {
            CSLogger.info("autoLog", "onQueryExposureLogs");
            this.contentView.onQueryExposureLogs(new CNKAppRenderInstance$10(this, listener, sendLog));
        } catch (Throwable throwable) {
            CSLogger.error("Kernel", throwable);
            if (listener != null) {
                listener.onQueryFinish(new ArrayList<>());
            }
        }
    }

    /**
     * Builds the page config from the model and the options. The "cube_page" map supplies the
     * launch params and becomes the query info as a whole. The launch params give chInfo,
     * startTime, autoSize, the safe area and the bizCode, appId and pageId extras, which are
     * stored as js_bizCode, js_appId and js_templateId. It then creates the page on one of the
     * three paths, between two performance log entries.
     */
    private void prepareContentView(Context mContext) {
        if (this.createParams != null && this.createParams.getCNKModel() != null) {
            CKFalconAppEngine alipayRenderEngine = ((CNKAppRender)this.render).getCube();
            byte[] aBaseData = this.createParams.getCNKModel().getRawData();
            // The raw bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            String jsCode = new String(aBaseData);
            CKFalconPageViewConfig pageViewConfig = new CKFalconPageViewConfig();
            pageViewConfig.setWidth((int) this.width);
            pageViewConfig.setHeight((int) this.height);
            pageViewConfig.setPageId(this.createParams.getCNKModel().getTemplateId());
            pageViewConfig.setVersion(this.createParams.getCNKModel().getVersion());
            // Only the exact string "true" turns dark mode on; a missing key gives null, which
            // means false.
            pageViewConfig.setSupportDarkMode(TextUtils.equals("true", (String)this.createParams.getOptions().get("supportDarkMode")));
            if (this.createParams.getOptions().containsKey("cube_page")) {
                Map<String, Object> cubePageMap = (Map)this.createParams.getOptions().get("cube_page");
                if (cubePageMap != null) {
                    if (cubePageMap.containsKey("launchParams")) {
                        Map<String, Object> launchParams = (Map)cubePageMap.get("launchParams");
                        if (launchParams != null) {
                            if (launchParams.containsKey("chInfo")) {
                                this.chInfo = (String)launchParams.get("chInfo");
                            }
                            String startTimeString;
                            if (launchParams.containsKey("startTime")) {
                                startTimeString = (String)launchParams.get("startTime");
                                if (!TextUtils.isEmpty(startTimeString) && startTimeString != null) {
                                    this.startTime = Long.parseLong(startTimeString);
                                }
                            }

                            if (launchParams.containsKey("autoSize") && TextUtils.equals("true", (String)launchParams.get("autoSize"))) {
                                pageViewConfig.setAutoHeight(true);
                                this.autoSize = true;
                            }
                            RectF safeArea = new RectF();
                            // Only a Rect value is accepted, and only its top and bottom are
                            // copied; left and right stay 0, and any other type leaves an empty
                            // safe area.
                            if (launchParams.containsKey("safeArea") && launchParams.get("safeArea") instanceof Rect) {
                                Rect rect = (Rect) launchParams.get("safeArea");
                                safeArea.bottom = rect.bottom;
                                safeArea.top = rect.top;
                            }
                            pageViewConfig.setSafeArea(safeArea);

                            Map<String, Object> jsExtOptions = new HashMap<>();
                            if (launchParams.containsKey("bizCode")) {
                                jsExtOptions.put("js_bizCode", launchParams.get("bizCode"));
                            }
                            if (launchParams.containsKey("appId")) {
                                jsExtOptions.put("js_appId", launchParams.get("appId"));
                            }
                            if (launchParams.containsKey("pageId")) {
                                jsExtOptions.put("js_templateId", launchParams.get("pageId"));
                            }
                            setJsExtOptions(jsExtOptions);
                        }
                    }

                    pageViewConfig.setQueryInfo(cubePageMap);
                }
            }

            if (this.createParams.getOptions().containsKey("perform_log_id")) {
                this.traceId = (String)this.createParams.getOptions().get("perform_log_id");
            }

            // Passes the merged extras, including any set by setJsExtOptions above, to the page.
            pageViewConfig.setOption(this.getJsExtOptions());

            pageViewConfig.setDelegate(this);
            CNKPerformance.addLog(new PerformanceInfo(CNKPerformanceConstants.createPageStart, null, this.traceId, null, null));
            // The b2h path runs only when there is no cube engine. The page engine must exist
            // before onPageEngineCreated binds it to the scene, and the delegate is set before
            // createPage so that the engine's callbacks reach this instance.
            if (alipayRenderEngine == null) {
                B2HAppEngine b2HAppEngine = ((CNKAppRender)this.render).getB2hEngine();
                if (b2HAppEngine == null) {
                    CSLogger.error(LOG_TAG,"b2hEngine null, cube null please check");
                    return;
                }
                this.renderConfig = pageViewConfig;
                this.pageScene = b2HAppEngine.createFalconPageScene(mContext, pageViewConfig, jsCode, this);
                if (this.pageScene != null) {
                    this.pageEngine = new B2HPageEngine(b2HAppEngine, pageScene.getId());
                    onPageEngineCreated(pageScene.getId());
                    this.pageEngine.setPageDelegate(this);
                    this.pageEngine.createPage(jsCode, pageViewConfig.getQueryInfo(), this);
                } else {
                    CSLogger.error(LOG_TAG,"b2h engine createFalconPageScene error");
                }
            } else {
                // Separate mode creates only the scene; the view is built later through
                // createContentView with the saved renderConfig.
                if (enableSceneViewSeparate) {
                    CSLogger.info(LOG_TAG,"create render instance on scene view separate way");
                    this.renderConfig = pageViewConfig;
                    this.pageScene = alipayRenderEngine.createFalconPageScene(mContext, pageViewConfig, jsCode, this);
                    if (this.pageScene == null) {
                        CSLogger.error(LOG_TAG,"createFalconPageScene error");
                    }
                } else {
                    CSLogger.info(LOG_TAG,"create render instance on legacy way");
                    this.contentView = alipayRenderEngine.createView(mContext, jsCode, pageViewConfig, this);
                    if (this.contentView == null) {
                        CSLogger.error(LOG_TAG,"createView error");
                    }
                }

                // On both cube paths the scene is keyed by the id of whatever was just created,
                // and it is bound to a null page engine.
                onPageEngineCreated(this.getPageInstanceId());
            }

            // Written even when the cube paths failed to create anything; only the early return
            // for a missing b2h engine skips it.
            CNKPerformance.addLog(new PerformanceInfo(CNKPerformanceConstants.createPageEnd, null, this.traceId, null, null));
        } else {
            CSLogger.error("prepareContentView", "create params null or model null");
        }
    }

    /**
     * Returns an empty list for null or empty input and after any error, which drops infos already
     * built. Logs with a non-positive origin height, or with a visible frame of zero area, are
     * skipped. A null visible frame is kept with percent 0. Card spm params override the page's
     * data-mdata values key by key.
     */
    final List<ACIStatisticsInfo> transformLog(boolean sendLog, ArrayList<CKFalconPageExposureLog> logs) {
        try {
            if (logs != null && !logs.isEmpty()) {
                List<ACIStatisticsInfo> statisticsInfos = new ArrayList<>();
                long now = System.currentTimeMillis();
                HashMap<String,String> paramFromModule = new HashMap<String,String>();
                String biztype = "";
                if (pageMeta != null) {
                    biztype = (String)pageMeta.get("data-biz-type");
                    paramFromModule = JsonObjectToHashMap((Map<String, Object>) pageMeta.get("data-mdata"));
                }

                for (CKFalconPageExposureLog exposureLog : logs) {
                    if (exposureLog != null && exposureLog.getOriginHeight() > 0.0F) {
                        RectF visiableFrame = exposureLog.getVisiableFrame();
                        // && binds tighter than ||, so this reads as a null frame or a frame with
                        // both sides positive.
                        if (visiableFrame == null || visiableFrame.height() > 0.0F && visiableFrame.width() > 0.0F) {
                            ACIStatisticsInfo statisticsInfo = new ACIStatisticsInfo();
                            statisticsInfo.jsExtOptions = CNKAppRenderInstance.this.getJsExtOptions();
                            float percent = 0.0F;
                            if (sendLog) {
                                // Percent is computed only when sendLog is true; otherwise every
                                // info carries 0.
                                percent = calculatePercent(exposureLog.getVisiableFrame(), exposureLog.getOriginWidth(), exposureLog.getOriginHeight());
                            }

                            statisticsInfo.percent = percent;
                            statisticsInfo.scmId = exposureLog.getScmId();
                            statisticsInfo.spmId = exposureLog.getSpmId();
                            statisticsInfo.target = exposureLog.getTarget();
                            statisticsInfo.xPath = exposureLog.getxPath();
                            statisticsInfo.addManualSpm = true;
                            statisticsInfo.isSetAddManualSpm = true;
                            statisticsInfo.spmBizCode = biztype;
                            statisticsInfo.sourceType =  ACIStatisticsInfo.ACIStatisticsSourceType.ACIStatisticsType_exposure;
                            statisticsInfo.timestamp = now;

                            HashMap<String,String> params = (HashMap<String,String>) exposureLog.getSpmParams();
                            HashMap paramFromCard = new HashMap(paramFromModule);
                            paramFromCard.putAll(JsonObjectToHashMap((Map) params));

                            statisticsInfo.extrParam4 = paramFromCard;
                            statisticsInfos.add(statisticsInfo);
                        }
                    }
                }
                return statisticsInfos;
            }
        } catch (Throwable throwable) {
            CSLogger.error("format_log_error", throwable);
        }

        return new ArrayList<>();
    }

    /**
     * 当页面有点击事件时，记录点击日志
     *
     * @param jsClickEvent
     */
    private CNKEvent generateClickEvent(CKFalconPageEventLog jsClickEvent) {
        // Returns null until page meta has arrived, so clicks before onPageMeta are not logged
        // through this path. Extra params start from data-mdata and are then overridden by the
        // click's own spm params.
        if (this.pageMeta == null) {
            return null;
        }

        String biztype = (String)this.pageMeta.get("data-biz-type");
        CNKEvent.Event e = new CNKEvent.Event();
        e.event = jsClickEvent.getEventName();
        e.params = jsClickEvent.getSpmParams();
        e.target = this.contentView;

        CNKEvent event = new CNKEvent();
        event.eventName = jsClickEvent.getEventName();
        event.scm = jsClickEvent.getScmId();
        event.spm = jsClickEvent.getSpmId();
        event.xPath = jsClickEvent.getxPath();
        event.target = jsClickEvent.getTarget();
        event.model = this.createParams.getCNKModel();
        event.event2 = e;
        event.contentView = this.contentView;
        event.sourceType = ACIStatisticsInfo.ACIStatisticsSourceType.ACIStatisticsType_click;
        event.spmBizCode = biztype;

        //业务参数
        event.addManaulSpm = true;
        event.isSetAddManualSpm = true;
        event.extrParam4 = new HashMap<>();
        HashMap<String, String> paramFromModule = JsonObjectToHashMap((Map<String,Object>) this.pageMeta.get("data-mdata"));
        event.extrParam4.putAll(paramFromModule);

        HashMap<String,String> params = (HashMap<String,String>) jsClickEvent.getSpmParams();
        if (params != null) {
            event.extrParam4.putAll(params);
        }
        return event;
    }

    /**
     * Gives the visible area as a fraction of the origin area; for example a 100x50 visible frame
     * in a 200x100 origin gives 5000 / 20000 = 0.25. A zero origin side, a null frame or a zero
     * visible side gives 0.
     */
    public static float calculatePercent(RectF visible, float width, float height) {
        if (height == 0.0F || width == 0.0F) {
            return 0.0F;
        } else if (visible == null) {
            return 0.0F;
        } else {
            return visible.width() == 0.0F || visible.height() == 0.0F ? 0.0F : visible.width() * visible.height() / (width * height);
        }
    }

    /**
     * jsonObject转hashMap
     * @param jsonObject
     * @return
     */
    private HashMap<String,String> JsonObjectToHashMap(Map<String,Object> jsonObject) {
        // Converts each value with toString and a null value to "", so {"a":1,"b":null} becomes
        // {"a":"1","b":""}. Null or empty input gives a new empty map, which callers may then add
        // to. An error partway returns the entries already copied.
        if (jsonObject != null && jsonObject.size() > 0) {
            HashMap<String,String> map = new HashMap<String, String>();
            try {
                Iterator<Map.Entry<String,  Object>> entries = jsonObject.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String,Object> entry = entries.next();
                    map.put(entry.getKey().toString(), entry.getValue() != null ? entry.getValue().toString() : "");
                }
            } catch (Exception e) {
                CSLogger.error("Kernel", e);
            }
            return map;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Builds the page PV info from page meta. spm is data-aspm-a and data-aspm-b joined by a dot,
     * and a missing part becomes the text "null" through string concatenation. data-aspm-param
     * overrides data-mdata. The PV goes out only when data-auto-log-pv is not false and a log
     * format listener is set, while exposure auto logging is set up every time.
     */
    private void bindPage() {
        if (this.pageMeta == null) {
            return;
        }

        String spma = (String)this.pageMeta.get("data-aspm-a");
        String spmb = (String)this.pageMeta.get("data-aspm-b");
        String biztype = (String)this.pageMeta.get("data-biz-type");
        String chinfo = (String)this.pageMeta.get("data-ch-info");
        // 默认为 true，如果子模板里不想开启，数据内包含 PV:false
        boolean openAutoLogPV = true;
        if (this.pageMeta.containsKey("data-auto-log-pv")) {
            // The stored value must be a Boolean; it is unboxed directly.
            openAutoLogPV = (boolean)this.pageMeta.get("data-auto-log-pv");
        }

        String spm = spma + "." + spmb;
        Map<String, Object> jsonObject = (Map)this.pageMeta.get("data-mdata");
        HashMap<String, String> params = JsonObjectToHashMap(jsonObject);
        Map<String, Object> jsonObject2 = (Map)this.pageMeta.get("data-aspm-param");
        if (jsonObject2 != null) {
            HashMap<String, String> params2 = JsonObjectToHashMap(jsonObject2);
            params.putAll(params2);
        }

        if (TextUtils.isEmpty(this.chInfo)) {
            params.put("chInfo", chinfo);
        } else {
            params.put("chInfo", this.chInfo);
        }

        JSONObject pageInfo = new JSONObject();
        pageInfo.put("bizType", biztype);
        pageInfo.put("spm", spm);
        pageInfo.put("extParams",params);
        pageInfo.put("addManualSpm", true);
        if (openAutoLogPV && getLogFormatListener() != null) {
            this.getLogFormatListener().onPageMeta(pageInfo);
        }

        ACIHandlerAdapter.getInstance().getStatisticsHandler().setupExposureAutoLog(this);
    }

    /**
     * Only a built view receives the fold frame; without one the change just ends in the log.
     */
    public void onActivityConfigurationChanged(RectF frame) {
        if (this.contentView != null) {
            CSLogger.info("CNKAppRenderInstance", "onconfigurationChange to contentview" + frame);
            this.contentView.updateFrameForFold(frame);
        }
        CSLogger.info("CNKAppRenderInstance", "onconfigurationChange to contentview end " + frame);
    }

    /**
     * 将 b2h 页面上下文绑定到当前实例的 scene
     *
     * @param context b2h engine 页面上下文
     */
    public void bindPageViewContext(B2HPageViewContext context) {
        // Requires b2HScene, so onPageEngineCreated must have run before this is called.
        CSLogger.info(LOG_TAG, "bindPageContext " + context);
        this.b2HScene.bindPageContext(context);
    }

    public Object postNotification(String notification, Object... objects) {
        return null;
    }

    public void sendWidgetEventToNative(CNKWidgetProtocol widget, Map<String, Object> params, String eventName, String nodeId, Map<String, Object> options) {

    }
}
