/*
 * Hosts one card-based page inside a LinearLayout. It finds the page's ACMicroApp by instance id
 * and builds the surrounding root view: a bottom-aligned half-screen panel, or a full page with or
 * without a title bar. It then loads the page by sizing it from a ScreenModel, processing a single
 * card through the app and adding the resulting view. Loads run loadUrl or reload, then
 * loadContent, layoutProcess, layout, display and render, with failures sent to failDisplay;
 * mStatus and mCurrentIndex stop overlapping or stale loads. firstInstance, the first processed
 * card instance, is shared by event sending, resizing, scrolling and destroy, and events sent
 * before it exists are queued and flushed after layout.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.common.action.JSActionBatch;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.session.B2HPageViewContextImpl;
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtils;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.StartParamsKt;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.android.phone.xriver.bundlex.view.B2HScreenUtils;
import com.alipay.android.phone.xriver.bundlex.view.BHHalfScreenCornerFrameLayout;
import com.alipay.android.phone.xriver.bundlex.view.BHTitleBar;
import com.alipay.android.phone.xriver.bundlex.view.PullRefreshView;
import com.alipay.android.phone.xriver.bundlex.view.ScreenModel;
import com.alipay.android.phone.xriver.bundlex.view.ScreenUtils;
import com.alipay.android.phone.xriver.bundlex.view.StatusBarController;
import com.alipay.android.phone.xriver.bundlex.view.SystemUIHelper;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.CSConfig;
import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.antcardsdk.api.CSCardCallback;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSCubeException;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.PageLoadListener;
import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstanceExt;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.ui.GAIContainer;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GADisplayUtil;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.antui.R;
import com.alipay.mobile.antui.basic.AUNetErrorView;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.antui.load.AUEmptyPageLoadingView;
import com.alipay.mobile.antui.load.AntLoadingView;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.antui.tokens.ColorToken;
import com.alipay.mobile.antui.utils.StateListUtils;
import com.alipay.mobile.antui.v2.basic.AUV2PullRefreshView;
import com.alipay.mobile.antui.v2.utils.AUV2StatusBarUtil;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorDefines;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitorEvent;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPageMonitorManager;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceEvent;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.service.common.SchemeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer extends LinearLayout {

    /**
     * Checked at the top of the constructor and of each method declared directly in this class:
     * when it is set and PatchProxy reports the call as supported, the method returns at once,
     * with the proxy's result where it has one, and the body below is skipped.
     */
    public static ChangeQuickRedirect instantRunRedirect;
    private static final String LOG_TAG = "CSGAPageContainer";
    /**
     * Title bar opacity steps used by onScrolled, one per 20 percent band of scroll distance;
     * index 0 and 1 are both fully transparent and index 5 (100 percent or more) is fully opaque.
     */
    private static final int[] OPACITY_ARRAY = {0, 0, 30, 107, 191, 255};
    ACMicroApp mApp;
    GAPage mPage;
    GAIContainer.Status mStatus;
    private String mUrl;
    /**
     * Load generation counter. loadUrl bumps it for each new url and every LoadParams copies it,
     * so isCurrent rejects params from an older url. Example: loadUrl("a") gives 1, loadUrl("b")
     * gives 2, and any LoadParams still holding 1 is then ignored by loadContent.
     */
    private int mCurrentIndex = 0;
    /**
     * Parent that receives the loading and retry views; in present mode it also carries the
     * slide-in animation. It is assigned only in activityContentView, so startLoad and
     * showFailRetry add no views before that call.
     */
    protected ViewGroup mAnimationView = null;
    AUV2PullRefreshView mPullRefreshView = null;
    protected View netErrorView = null;

    protected View mContentView;
    /**
     * Set only for present (half-screen) pages; updateColor paints it with the style's bgColor and
     * updateHalfViewSize resizes it.
     */
    protected View mHalfView = null;
    /**
     * The root RelativeLayout built by activityContentView; updateColor paints it with the page
     * background color.
     */
    protected View mBackgroundView = null;
    View mLoadingView = null;
    /**
     * Written by activityContentView for present pages, by layout from the screen model and by
     * updateAdViewHeight; getCardHeight returns it.
     */
    protected int mContentHeight = 0;
    /**
     * First card instance produced by layout. Null until the first successful process, and nearly
     * every page-facing call (sendEvent, updateRootFrame, destroy, scroll setup) checks or casts
     * it.
     */
    CSCardInstance firstInstance;
    GAPageInfo mPageInfo;
    protected View mTitleBar = null;
    /**
     * Created on demand by pushEventAction for events sent while firstInstance is null, and set
     * back to null when popEventActionAndSendIfNeeded drains it.
     */
    private JSActionBatch mJSActionBatch;
    /**
     * Copied from the ACMicroApp found in init; while it stays empty, init reports a fatal error
     * and no exception listener is registered.
     */
    private String gmrBizCode = "";
    private boolean enablePullRefresh = false;
    private AntLoadingView pullRefreshHeader = null;
    /**
     * Created by fetchContentViewHeight and released once the activity content view has a height;
     * layout waits on it when edge-to-edge is not supported. Null means layout does not wait.
     */
    CountDownLatch latch = null;
    private SystemUIHelper systemUIHelper;
    private boolean mSupportDarkMode = true;
    private ScreenModel screenModel;
    private boolean mEnableGetNavigationBarHeightByApi = false;
    /**
     * Only ever set to true in this class, so when the show-loading-once config is on, only the
     * first startLoad shows the loading view.
     */
    private boolean alreadyShowLoading = false;

    /**
     * Construction only calls the superclass; the page, app and views are set up later by init and
     * activityContentView.
     */
    public CSGAPageContainer(Context context) {
        super(context);
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {context};
            // When the proxy returns constructor code, its afterSuper replaces the rest of this
            // constructor.
            ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "23", args);
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Must run before activityContentView and any load, since both read mPageInfo and mApp set
     * here. The method does not stop on a missing app: it logs, reports and may finish the
     * activity, and later methods each check mApp for null.
     */
    public void init(GAPage page, View titleBar, boolean supportDarkMode) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {page, titleBar, supportDarkMode, GAPage.class, View.class, boolean.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "55").isSupported) {
                return;
            }
        }
        // Read once here and used later by fetchContentViewHeight to decide whether to skip the
        // layout measurement on newer Android versions.
        mEnableGetNavigationBarHeightByApi = SwitchUtils.enableGetBottomNavigationBarHeightByApi();
        mPage = page;
        mSupportDarkMode = supportDarkMode;
        mPageInfo = page.getPageInfo();
        mTitleBar = titleBar;
        if (mPageInfo != null && mPageInfo.getStyle() != null) {
            // Only the exact string "true" enables pull refresh; a missing style leaves it false.
            this.enablePullRefresh = TextUtils.equals("true", mPageInfo.getStyle().enablePullRefresh);

        }
        if (enablePullRefresh) {
            createPullRefreshHeaderView();
        }

        // Resolves to "" when there is no page info or no params; a missing "instanceId" key gives
        // null, which TextUtils.isEmpty also treats as empty.
        String instanceId = mPageInfo != null ? mPageInfo.getParams() != null ? (String) mPageInfo.getParams().get("instanceId") : "" : "";
        if (!TextUtils.isEmpty(instanceId)) {
            // The app is looked up in the process-wide ACAppCache, so the page only binds to an
            // app that is already created and cached under this instance id.
            ACMicroApp microApp = (ACMicroApp) ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
            if (microApp != null) {
                this.mApp = microApp;
                this.gmrBizCode = microApp.getGmrBizCode();
            } else {
                CSLogger.error(LOG_TAG, "app is not found! instanceId: " + instanceId);
            }
        } else {
            CSLogger.error(LOG_TAG, "instanceId is empty, doesn't make sense!");
        }
        if (mApp != null && !TextUtils.isEmpty(this.gmrBizCode)) {
            try {
                // Engine exceptions reported for this biz code are forwarded to onException, which
                // may switch the page to its failure display.
                mApp.setEngineExceptionListenerForBiz(gmrBizCode, exception -> onException(exception));
            } catch (CSException e) {
                CSLogger.error(LOG_TAG, "init setEngineExceptionListenerForBiz exception" + e);
            }
        } else {
            CSLogger.error(LOG_TAG, "gmrBizCode is empty, fatal error!");

            // Subcode 2 in the report marks this missing-app case; the jump_home flag is included
            // in the message so the report shows which branch ran.
            boolean jumpHome = SwitchUtils.enableJumpHomeWithEmptyApp();
            reportShowErrorView(new Error("CSGAPageContainer : gmrBizCode is empty, fatal error! jump_home=" + jumpHome), 2);
            if (jumpHome) {
                //白名单跳过
                boolean skipJumpInWhiteList;
                if (!TextUtils.isEmpty(mPage.getAppId())) {
                    skipJumpInWhiteList = ConfigUtils.getConfig4BlackWhiteList("bundle2h_skip_jump_on_no_app", mPage.getAppId(), false);
                    CSLogger.info(LOG_TAG, "CSGAPageContainer : skipJumpInWhiteList= " + skipJumpInWhiteList);
                } else {
                    // With no app id there is nothing to look up in the list, so the home jump is
                    // skipped and only the activity finish below runs.
                    skipJumpInWhiteList = true;
                }
                if (!skipJumpInWhiteList) {
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, "20000001", null);//默认跳到首页
                    CSLogger.info(LOG_TAG, "CSGAPageContainer : jumpToHome on " + this);
                }
                // The finish runs whenever jumpHome is on, whether or not the home jump was
                // skipped, so the page never stays open without an app in that mode.
                if (getActivity() != null) {
                    CSLogger.info(LOG_TAG, "CSGAPageContainer : finish on " + getActivity());
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Every exception is logged to B2HMonitorManager when an app exists, but only those whose
     * params carry a "showError" key, on a page that still has an activity, turn into a failure
     * display.
     */
    final void onException(CSCubeException exp) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(exp, this, changeQuickRedirect, "67", CSCubeException.class, void.class).isSupported) {
            return;
        }
        if (exp != null) {
            if (mApp != null) {
                B2HMonitorManager.getInstance().logJsError(mApp.getAppEngineId(), exp.getMessage());
            }
            if (exp.params == null || !exp.params.containsKey("showError")) {
                return;
            }
            GAPage gAPage = mPage;
            if (gAPage == null || gAPage.getActivity() == null) {
                return;
            }
            failDisplay(new Error(exp.getMessage()));
        }
    }

    /**
     * True only when the params carry the current load generation; reload and retries copy the
     * current index, so only a newer loadUrl makes them stale.
     */
    final boolean isCurrent(final LoadParams params) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(params, this, changeQuickRedirect, "57", LoadParams.class, boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        if (mCurrentIndex == params.index) {
            return true;
        }
        return false;
    }

    final void setStatus(final GAIContainer.Status status) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(status, this, changeQuickRedirect, "81", GAIContainer.Status.class, void.class).isSupported) {
            return;
        }
        mStatus = status;
    }

    /**
     * Does nothing until both a loading view and its parent exist, that is after startLoad ran
     * following activityContentView; the work itself is posted through GAAppUtils.runOnMain.
     */
    final void closeLoading() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "26", void.class).isSupported) {
            return;
        }
        if (mLoadingView != null && mAnimationView != null) {
            GAAppUtils.runOnMain(new CSGAPageContainer$2(this));
        }
    }

    /**
     * Only the AUEmptyPageLoadingView built by createLoadingView has a Lottie animation to cancel;
     * any other view is left alone.
     */
    public void stopLoadingAnimation(View view) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(view, this, changeQuickRedirect, "84", View.class, void.class).isSupported) {
            return;
        }
        if (view instanceof AUEmptyPageLoadingView) {
            ((AUEmptyPageLoadingView) view).getLottieLayout().cancelAnimation();
        }
    }

    /**
     * Runs on the main thread from display. getView is called before the checks below, so the
     * pageResume lifecycle event is sent even when the view is not added.
     */
    final void render() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "74", void.class).isSupported) {
            return;
        }

        final View contentView = getView();
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The app must still be in ACAppCache under its engine id; if it was destroyed in the
            // meantime, no view is attached.
            if (mApp == null || ACAppCache.INSTANCE.getApp(mApp.getAppEngineId()) == null) {
                CSLogger.error(LOG_TAG, "app is null or already destroyed, do not add contentView");
                return;
            }
            // Returns when the app hands back the same view already shown, which avoids removing
            // and re-adding it.
            if (contentView == mContentView) {
                return;
            }
            // The previous content view is removed from this container before the new one is
            // added. With pull refresh on, the old view sits inside the wrapper instead, so the
            // wrapper stays.
            removeView(mContentView);
            mContentView = contentView;
            // With pull refresh enabled, the content is wrapped in a pull refresh view. A refresh
            // sends pullDownRefresh to the page and spins until the page stops it.
            if (enablePullRefresh) {
                AUV2PullRefreshView pullRefreshView = new PullRefreshView(getContext());
                pullRefreshView.setLoadingStyle("_ALHPA_GRAY");
                pullRefreshView.setLoadingViewText("松开刷新");
                // Starts disabled; the scroll listener set in setScrollListener4CardInstance is
                // what turns it on.
                pullRefreshView.setEnabled(false);
                pullRefreshView.addOnRefreshListener(new CSGAPageContainer$3(this, pullRefreshView));
                pullRefreshView.addView(mContentView);
                addView(pullRefreshView);
                mPullRefreshView = pullRefreshView;
            } else {
                addView(contentView);
            }
            return;
        }
        CSLogger.error(LOG_TAG, "activity is null or finishing, do not add contentView");
    }

    public void stopPullDownRefresh() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "85", void.class).isSupported) {
            return;
        }
        if (mPullRefreshView != null) {
            mPullRefreshView.stopRefresh();
        }
    }

    /**
     * Builds a new listener on each call. It logs card statistics, plus the app-formatted copy
     * when one is returned, and forwards scroll deltas to the page as a "gahscroll" event.
     */
    public CSEventListener eventListener() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "35", CSEventListener.class);
            if (proxy.isSupported) {
                return (CSEventListener) proxy.result;
            }
        }
        return new CSEventListener() {
            @Override
            public void onLog(CSStatisticsModel logModel) {
                CSLogger.info("CSGAPageContainer", "onLog:" + logModel.getLogInfo().toString());
                CSStatisticsModel downgradeLogModel = downgradeFormatLog(logModel);
                if (downgradeLogModel != null) {
                    CSLogger.info("CSGAPageContainer", "onLog downgrade:" + downgradeLogModel.getLogInfo());
                }
            }

            @Override
            public void onScroll(int dx, int dy) {
                // Example: a scroll of dx 0, dy 12 sends {"deltaX":0,"deltaY":12,"type":"scroll"}.
                JSONObject data = new JSONObject();
                data.put("deltaX", (Object) Integer.valueOf(dx));
                data.put("deltaY", (Object) Integer.valueOf(dy));
                data.put("type", (Object) "scroll");
                sendEvent("gahscroll", data, null);
            }
        };
    }

    /**
     * With no app the model is returned unchanged, so onLog prints it a second time under the
     * downgrade label.
     */
    final CSStatisticsModel downgradeFormatLog(CSStatisticsModel model) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(model, this, changeQuickRedirect, "34", CSStatisticsModel.class, CSStatisticsModel.class);
            if (proxy.isSupported) {
                return (CSStatisticsModel) proxy.result;
            }
        }
        return mApp != null ? mApp.formatLog(model) : model;
    }

    /**
     * Walks firstInstance to its kernel render instance and render, returning null at any step
     * that is missing or of another type, including before the first layout.
     */
    final CNKAppRender getAppRender() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "41", CNKAppRender.class);
            if (proxy.isSupported) {
                return (CNKAppRender) proxy.result;
            }
        }
        CSCardInstance csCardInstance = firstInstance;
        if ((csCardInstance instanceof CSCardInstanceImpl)) {
            CNKRenderInstance kernelRenderInstance = ((CSCardInstanceImpl) csCardInstance).getKernelRenderInstance();
            if (kernelRenderInstance == null) {
                return null;
            }
            if ((kernelRenderInstance.getRender() instanceof CNKAppRender)) {
                return (CNKAppRender) kernelRenderInstance.getRender();
            }
            return null;
        }
        return null;
    }

    /**
     * Asks the app for the page view using the first child of firstInstance, so firstInstance must
     * exist with at least one child. An exception other than CSException reaches display's catch
     * and is reported with subcode 1.
     */
    private View getView() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "54", View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        View view = null;
        try {
            CSEventListener csEventListener = eventListener();
            if (mApp != null) {
                // The Function0 is the pull-down refresh hook; it sends "pullupratio" with code 0
                // to the page, and errors while sending are logged rather than thrown.
                view = mApp.getView(getActivity(), null, this.gmrBizCode, firstInstance.getChildren().get(0), csEventListener, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        CSLogger.info("CSGAPageContainer", "card_app begin pullDownRefresh");
                        try {
                            JSONObject data = new JSONObject();
                            data.put("code", 0);
                            sendEvent("pullupratio", data, null);

                        } catch (Exception e) {
                            CSLogger.error("CSGAPageContainer", "pullDownRefresh error: " + e);
                        }
                        return Unit.INSTANCE;
                    }
                }, null);
            }
        } catch (CSException e) {
            CSLogger.error(LOG_TAG, "getView error: " + e);
        }
        sendLifeCycle("pageResume");
        return view;
    }

    public void sendLifeCycle(String name) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(name, this, changeQuickRedirect, "77", String.class, void.class).isSupported) {
            return;
        }
        sendEvent(name, null, null);
    }

    /**
     * Events sent before firstInstance exists are not dropped but queued with their callback and
     * replayed by popEventActionAndSendIfNeeded after layout succeeds.
     */
    public void sendEvent(String event, JSONObject params, ACIJSCallback callback) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {event, params, callback, String.class, JSONObject.class, ACIJSCallback.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "76").isSupported) {
                return;
            }
        }
        if (firstInstance != null) {
            CSLogger.info("CSGAPageContainer", "sendEvent " + event + " , params: " + params);
            firstInstance.sendEvent(event, params, new CSGAPageContainer$6(this, callback));
        } else {
            CSLogger.info("CSGAPageContainer", "sendEvent " + event + " , params: " + params + " , firstInstance is null, pending first");
            pushEventAction(event, params, callback);
        }
    }

    /**
     * The whole sequence is posted to the main thread and skipped when the activity is gone or
     * finishing. Any throwable from render or the monitor is reported with subcode 1 and does not
     * go to failDisplay.
     */
    final void display() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "33", void.class).isSupported) {
            return;
        }
        CSLogger.info(LOG_TAG, "ACMicroApp card_app display begine");
        GAAppUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        // LOADEND lets a later reload or retry pass the loading guard.
                        setStatus(GAIContainer.Status.LOADEND);
                        if (isTranslationNavigation()) {
                            // Transparent behind a hidden gradual title bar, so content can show
                            // under it; opaque white (-1) otherwise.
                            setBackgroundColor(0);
                        } else {
                            setBackgroundColor(-1);
                        }
                        // Padding is reset before render adds the page view.
                        setPadding(0, 0, 0, 0);
                        closeLoading();
                        render();
                        if (mPage.getPageMonitor() != null) {
                            mPage.getPageMonitor().onPageComplete();
                        }
                    } catch (Throwable t) {
                        CSLogger.error(LOG_TAG, "render error " + t);
                        reportShowErrorView(new Error(t), 1);
                    }
                }
            }
        });
    }

    protected void failDisplay(final Error error) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(error, this, changeQuickRedirect, "36", Error.class, void.class).isSupported) {
            return;
        }
        // Posted to the main loop. The page's fail type picks the retry view, the backup url or
        // closing the page, and the error is reported after that.
        GAAppUtils.postMainLoop(new CSGAPageContainer$8(this, error));
    }

    /**
     * Reports only when both a page and page info exist. Subcode 2 is used by init for a missing
     * app and subcode 1 by display for a render throwable.
     */
    protected void reportShowErrorView(Error error, int errorCode) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {error, errorCode, Error.class, int.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "75").isSupported) {
                return;
            }
        }
        if (getPage() != null && mPageInfo != null) {
            String errorMessage = error != null ? error.getMessage() : "load page error";
            if (mApp != null) {
                B2HMonitorManager.getInstance().logErrorPageUI(mApp.getAppEngineId(), errorMessage);
            }
            CNKPageMonitorEvent event = new CNKPageMonitorEvent();
            event.monitorCode = CNKMonitorDefines.CNKMonitorCode.CNKPageMonitorCode_62005;
            event.params = new HashMap();
            event.params.put("pageId", mPageInfo.getPageId());
            event.params.put("bizCode", mPageInfo.getBizCode());
            // The src is parsed as JSON only to read its "version"; a parse failure is logged and
            // the event is still committed without a version.
            if (!TextUtils.isEmpty(mPageInfo.getSrc())) {
                try {
                    JSONObject srcJO = JSON.parseObject(mPageInfo.getSrc());
                    if (srcJO != null) {
                        String version = srcJO.getString("version");
                        if (!TextUtils.isEmpty(version)) {
                            event.params.put("version", version);
                        }
                    }
                } catch (Throwable e) {
                    CSLogger.error(e);
                }
            }
            event.params.put("message", errorMessage);
            event.params.put("subCode", String.valueOf(errorCode));
            CNKPageMonitorManager.getInstance().commitBatchEvent(event);
        }
    }

    /**
     * Returns true once the url has been handed off, false for an empty url or when no
     * SchemeService is registered.
     */
    public boolean openUrl(String url) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(url, this, changeQuickRedirect, "69", String.class, boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any url starting with "http", including "https", opens through the app id given here,
        // with the url passed in the Bundle under "url".
        if (url.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            AlipayApplication.getInstance().getMicroApplicationContext().findTopRunningApp().getMicroApplicationContext().startApp(null, "20000067", bundle);
            return true;
        }
        SchemeService schemeService = (SchemeService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName());
        if (schemeService != null) {
            schemeService.process(Uri.parse(url));
            return true;
        }
        return false;
    }

    /**
     * Does nothing before activityContentView has set mAnimationView. The retry view fills that
     * parent and, since createRetryView is public, a subclass may return null to add nothing.
     */
    final void showFailRetry() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "82", void.class).isSupported) {
            return;
        }
        if (mAnimationView == null) {
            return;
        }
        // The retry reloads the current url and index, so it passes the isCurrent check unless a
        // newer loadUrl has run since.
        View.OnClickListener clickListener = new CSGAPageContainer$9(this);
        netErrorView = createRetryView(getActivity(), clickListener);
        if (netErrorView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAnimationView.addView(netErrorView, layoutParams);
        }
    }

    /**
     * Creates the loading view once and reuses it on every later load.
     */
    private View getLoadingView() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "47", View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        if (mLoadingView == null) {
            mLoadingView = createLoadingView(getContext());
        }
        return mLoadingView;
    }

    public View createRetryView(Context context, View.OnClickListener onClickListener) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {context, onClickListener, Context.class, View.OnClickListener.class, View.class};
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, "31");
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        AUNetErrorView netErrorView = new AUNetErrorView(context);
        netErrorView.setAction(onClickListener);
        return netErrorView;
    }

    /**
     * Looping is set here and again in playLoadingAnimation, so the Lottie animation repeats until
     * stopLoadingAnimation cancels it.
     */
    public View createLoadingView(Context context) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(context, this, changeQuickRedirect, "29", Context.class, View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        AUEmptyPageLoadingView loadingView = new AUEmptyPageLoadingView(context);
        loadingView.getLottieLayout().loop(true);
        return loadingView;
    }

    /**
     * Ignores stale params and any call while a load is still marked LOADINFG; otherwise it shows
     * loading and marks the load running before starting work.
     */
    private void loadContent(final LoadParams params) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(params, this, changeQuickRedirect, "63", LoadParams.class, void.class).isSupported) {
            return;
        }
        if (!isCurrent(params) || mStatus == GAIContainer.Status.LOADINFG) {
            return;
        }
        startLoad();
        setStatus(GAIContainer.Status.LOADINFG);
        // With worker/render separation enabled for this app, the page loaded by the page load
        // manager is bound when its result for pageUniqueId arrives. Otherwise layout runs at once
        // on an urgent background task.
        if (mApp != null && SwitchUtils.enableWorkerRenderSeparate4AppId(this.mPage.getAppId())) {
            this.mApp.getPageLoadManager().registerPageLoadListener(mPageInfo.getParams() != null ? (String) mPageInfo.getParams().get("pageUniqueId") : "", new CSGAPageContainer$10(this));
        } else {
            // Start time of the layout work, used only to log how long layoutProcess took.
            final long begineMills = System.currentTimeMillis();
            B2HThreadUtil.postUrgent(new Runnable() {
                @Override
                public void run() {
                    try {
                        CSGAPageContainer.this.layoutProcess();
                        CSLogger.info("CSGAPageContainer", "card_app layoutProcess Cost: " + (System.currentTimeMillis() - begineMills) + "ms");
                    } catch (Throwable e) {
                        // Every throwable caught here is reported to failDisplay with the same
                        // "card is empty" message, posted back to the main loop.
                        CSLogger.error("CSGAPageContainer", "load Error " + e);
                        GAAppUtils.postMainLoop(new Runnable() {
                            @Override
                            public void run() {
                                failDisplay(new Error("card is empty"));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 是否支持单次动画展示
     */
    private boolean needShowLoadingOnce() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "65", boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return ConfigUtilsCache.INSTANCE.getShowLoadingOnce();
    }

    /**
     * When the show-once config is on and loading was already shown, later loads skip the loading
     * view entirely.
     */
    public void startLoad() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "83", void.class).isSupported) {
            return;
        }
        if (alreadyShowLoading && needShowLoadingOnce()) {
            CSLogger.info("CSGAPageContainer", "card_app container startLoad ignore reason is already loading");
            return;
        }
        // Adds the shared loading view only if it has no parent yet, so a second startLoad does
        // not add it twice. When mAnimationView is null, nothing is added, but the flag below is
        // still set.
        if (mAnimationView != null && getLoadingView().getParent() == null) {
            mAnimationView.addView(getLoadingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.playLoadingAnimation(mLoadingView);
        alreadyShowLoading = true;
    }

    /**
     * The same url goes through reload without bumping the generation; a new url bumps it and
     * resets the status to NORMAL. That reset lets loadContent's LOADINFG guard pass even if an
     * earlier url is still loading.
     */
    public void loadUrl(String url) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(url, this, changeQuickRedirect, "64", String.class, void.class).isSupported) {
            return;
        }
        if (TextUtils.equals(url, mUrl)) {
            reload();
            return;
        }
        mCurrentIndex++;
        mUrl = url;
        setStatus(GAIContainer.Status.NORMAL);
        LoadParams params = new LoadParams();
        params.index = mCurrentIndex;
        params.url = mUrl;
        loadContent(params);
    }

    /**
     * Refused while a load is running; otherwise it reloads with the current generation and url,
     * so isCurrent passes.
     */
    public void reload() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "73", void.class).isSupported) {
            return;
        }
        if (mStatus == GAIContainer.Status.LOADINFG) {
            CSLogger.info("card_app container reload ignore reason is loading");
            return;
        }
        LoadParams params = new LoadParams();
        params.index = mCurrentIndex;
        params.url = mUrl;
        loadContent(params);
    }

    /**
     * firstInstance is cast to CSCardInstanceImpl without a check, so this must only run once
     * layout has produced that type.
     */
    public void updateRootFrame(int width, int height) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {width, height, int.class, int.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "90").isSupported) {
                return;
            }
        }
        if (firstInstance == null) {
            CSLogger.warn(LOG_TAG, "reload updateRootFrame firstInstance is null");
            return;
        }
        // A width of zero or less falls back to the activity's screen width.
        int rootWidth = width > 0 ? width : GAAppUtils.getScreenWidth(getActivity());
        // Height stays 0 when there is no kernel render instance; otherwise it is the constrained
        // height the instance was created with.
        int rootHeight = 0;
        CNKRenderInstance renderInstance = ((CSCardInstanceImpl) firstInstance).getKernelRenderInstance();
        if (renderInstance != null) {
            rootHeight = (int) renderInstance.getCreateParams().getConstrainHeight();
        }
        if (firstInstance instanceof CSCardInstanceExt) {
            CSLogger.info(LOG_TAG, "reload updateRootFrame width: " + rootWidth + " height: " + rootHeight);
            ((CSCardInstanceExt) firstInstance).updateRootFrame(rootWidth, rootHeight);
        }
    }

    /**
     * Only app render instances are told about the change. The rect takes the new width and the
     * content height from B2HScreenUtils.getScreenModel for the current page info.
     */
    public void onConfigurationChanged(int screenWidth, int screenHeight) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {screenWidth, screenHeight, int.class, int.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "66").isSupported) {
                return;
            }
        }
        CSCardInstance csCardInstance = firstInstance;
        if ((csCardInstance instanceof CSCardInstanceImpl) && (((CSCardInstanceImpl) csCardInstance).getKernelRenderInstance() instanceof CNKAppRenderInstance)) {
            ((CNKAppRenderInstance) ((CSCardInstanceImpl) firstInstance).getKernelRenderInstance()).onActivityConfigurationChanged(new RectF(0, 0, screenWidth, B2HScreenUtils.getScreenModel(getContext(), mPageInfo).getContentHeight()));
        }
    }

    /**
     * Returns null for a null instance, a missing render instance or one that is not a
     * CNKAppRenderInstance.
     */
    private CNKAppRenderInstance findRenderInstanceByCardFirstInstance(CSCardInstanceImpl csCardInstanceImpl) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(csCardInstanceImpl, this, changeQuickRedirect, "38", CSCardInstanceImpl.class, CNKAppRenderInstance.class);
            if (proxy.isSupported) {
                return (CNKAppRenderInstance) proxy.result;
            }
        }
        CNKRenderInstance kernelRenderInstance;
        if (csCardInstanceImpl != null && (kernelRenderInstance = csCardInstanceImpl.getKernelRenderInstance()) != null && (kernelRenderInstance instanceof CNKAppRenderInstance)) {
            return (CNKAppRenderInstance) kernelRenderInstance;
        }
        return null;
    }

    /**
     * Stops loading first, then tears down the app and the card instance, then closes out the
     * performance record. The app is destroyed only when it has no active activities left, and
     * that check runs before firstInstance.destroy().
     */
    public void destroy() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "32", void.class).isSupported) {
            return;
        }
        closeLoading();
        if (firstInstance != null) {
            CNKRenderInstance kernelRenderInstance = ((CSCardInstanceImpl) firstInstance).getKernelRenderInstance();
            if (kernelRenderInstance != null) {
                // The render is cast to CNKAppRender to read the engine id, which keys the app in
                // ACAppCache.
                ACMicroApp microApp = (ACMicroApp) ACAppCache.INSTANCE.getApp(((CNKAppRender) kernelRenderInstance.getRender()).getEngineId());
                if (microApp != null && microApp.getActiveActivityCount() <= 0) {
                    CSLogger.info(LOG_TAG, "microApp destroy because no more active page left");
                    microApp.destroy(new Bundle());
                }
            }
            firstInstance.destroy();
        }
        if (mPageInfo != null && mPageInfo.getCubePageMonitor() != null) {
            String traceId = mPageInfo.getCubePageMonitor().getTraceId();
            CNKPagePerformanceEvent event = CNKPagePerformanceManager.INSTANCE.getEvent(traceId);
            if (event != null) {
                // Stamps "pageEnd" on the performance event for this page's trace id and reports
                // it; nothing is reported if no event exists for that id.
                event.putLong("pageEnd", System.currentTimeMillis());
                CNKPagePerformanceManager.INSTANCE.report(traceId);
            }
        }
    }

    public GAPage getPage() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "49", GAPage.class);
            if (proxy.isSupported) {
                return (GAPage) proxy.result;
            }
        }
        return mPage;
    }

    /**
     * A context that is an Activity is cast to CSGAPageActivity directly; otherwise the page's
     * activity wrapper supplies it.
     */
    final CSGAPageActivity getActivity() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "39", CSGAPageActivity.class);
            if (proxy.isSupported) {
                return (CSGAPageActivity) proxy.result;
            }
        }
        return (getContext() instanceof Activity) ? (CSGAPageActivity) getContext() : (CSGAPageActivity) mPage.getActivity().getActivity();
    }

    /**
     * Builds and returns the root view for the activity, placing this container in one of three
     * layouts and recording mAnimationView, mHalfView and mBackgroundView for later calls. It
     * needs init to have run, since it reads mPageInfo and its style.
     */
    public ViewGroup activityContentView(GAPageInfo.OpenType openType, SystemUIHelper systemUIHelper) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {openType, systemUIHelper, GAPageInfo.OpenType.class, SystemUIHelper.class, ViewGroup.class};
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, "24");
            if (proxy.isSupported) {
                return (ViewGroup) proxy.result;
            }
        }
        this.systemUIHelper = systemUIHelper;
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        this.mBackgroundView = rootLayout;
        GAAppUtils.getScreenWidth(getActivity());
        if (GAPageInfo.OpenType.OpenType_Present.equals(openType)) {
            ScreenModel screenModel = B2HScreenUtils.getScreenModelForHalfScreen(getContext(), mPageInfo);
            // With a transparent navigation bar on an edge-to-edge device, the panel is made
            // taller by the bottom bar height so it reaches under the system bar.
            if (StartParamsKt.isSupportTransparentNavigationBar(mPageInfo) && SystemUIHelper.Companion.needSupportEdgeToEdge()) {
                mContentHeight = screenModel.getContentHeight() + B2HScreenUtils.INSTANCE.getBottomBarHeight(getContext());
            } else {
                mContentHeight = screenModel.getContentHeight();
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A positive corner radius wraps this container in a rounded frame, which then becomes
            // both the animation and half-screen view.
            int radius = CNKUtil.parseCubeUnit(getActivity(), mPageInfo.getStyle().mBorderRadius);
            if (radius > 0) {
                BHHalfScreenCornerFrameLayout halfScreenCornerFrameLayout = new BHHalfScreenCornerFrameLayout(getContext());
                halfScreenCornerFrameLayout.setRadius(radius, 0, 0, radius);
                halfScreenCornerFrameLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootLayout.addView(halfScreenCornerFrameLayout, layoutParams);
                mAnimationView = halfScreenCornerFrameLayout;
                mHalfView = halfScreenCornerFrameLayout;
            } else {
                rootLayout.addView(this, layoutParams);
                mHalfView = this;
                mAnimationView = this;
            }
            // Setting a listener, even null, makes the view clickable in Android, so taps on the
            // panel stay there and do not reach the root layout's listener below.
            mAnimationView.setOnClickListener(null);
            rootLayout.setOnClickListener(new CSGAPageContainer$12(this));
            // The panel slides up from one and a third of its height below its place. Example: a
            // 900 px panel starts 1200 px down and moves to 0 over 400 ms.
            final Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (mContentHeight + (mContentHeight / 3)), 0.0f);
            translateAnimation.setDuration(400);
            mAnimationView.setAnimation(translateAnimation);
            translateAnimation.startNow();
        } else if (mTitleBar != null) {
            if (isTranslationNavigation()) {
                // A hidden gradual title bar is added after this container in a RelativeLayout, so
                // it draws on top of the content.
                rootLayout.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootLayout.addView(mTitleBar);
                mAnimationView = rootLayout;
            } else {
                // Otherwise the title bar sits above the content in a vertical LinearLayout and
                // takes its own space.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.addView(linearLayout, layoutParams);
                linearLayout.addView(mTitleBar);
                linearLayout.addView(this);
                mAnimationView = linearLayout;
            }
        } else {
            rootLayout.addView(this);
            mAnimationView = rootLayout;
        }
        updateColor();
        return rootLayout;
    }

    /**
     * Colors are mapped through AUTokenManager's dark color map, and each painted view also
     * updates the system bar color; the root view calls with true, the half view with false.
     */
    public void updateColor() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "87", void.class).isSupported) {
            return;
        }
        if (!isNavigationBarHidden() && mTitleBar != null) {
            bindTitleBar(mTitleBar, mPageInfo.getTitleBar());
        }
        if (mBackgroundView != null) {
            int backgroundColor = mPageInfo.mBackgroundColor;
            int backgroundColor2 = AUTokenManager.getDarkColorForColorMaps(getActivity(), backgroundColor);
            // Push pages with dark mode support whose style JSON has no "backgroundColor" key use
            // the theme background token instead of the page color.
            if (mPageInfo.getStyle().mType == GAPageInfo.OpenType.OpenType_Push && mSupportDarkMode && mPageInfo.getStyle().jStyle != null && !mPageInfo.getStyle().jStyle.containsKey("backgroundColor")) {
                backgroundColor2 = AUTokenManager.getToken(getActivity(), ColorToken.COLOR_BACKGROUND);
            }
            mBackgroundView.setBackgroundColor(backgroundColor2);
            if (systemUIHelper != null) {
                systemUIHelper.updateSystemBarBackgroundColor(backgroundColor2, true);
            }

        }
        if (mHalfView != null) {
            int bgColor = mPageInfo.getStyle().mBgColor;
            int bgColorDark = AUTokenManager.getDarkColorForColorMaps(getActivity(), bgColor);
            mHalfView.setBackgroundColor(bgColorDark);
            if (systemUIHelper != null) {
                systemUIHelper.updateSystemBarBackgroundColor(bgColorDark, false);
            }
        }
    }

    /**
     * Returns the AU_SPACE12 dimension for any non-null view and 0 for null; the view is used only
     * to reach resources.
     */
    public int getTitleBarHeight(View view) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(view, this, changeQuickRedirect, "53", View.class, int.class);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        if (view == null) {
            return 0;
        }
        return view.getResources().getDimensionPixelSize(R.dimen.AU_SPACE12);
    }

    public int getCardHeight() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "43", int.class);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
        }
        return mContentHeight;
    }

    /**
     * Fills a BHTitleBar from the page title info; a hidden title bar is left untouched.
     */
    public void bindTitleBar(View view, GAPageInfo.TitleBar mTitleInfo) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {view, mTitleInfo, View.class, GAPageInfo.TitleBar.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "25").isSupported) {
                return;
            }
        }
        BHTitleBar bhTitleBar = (BHTitleBar) view;
        if (mTitleInfo != null && bhTitleBar != null) {
            if (mTitleInfo.mHidden) {
                return;
            }
            Activity activity = (Activity) bhTitleBar.getContext();
            bhTitleBar.mTitleInfo = mTitleInfo;
            if (isTranslationNavigation()) {
                // A hidden gradual bar starts white with a fully transparent background and is
                // styled for a transparent target color (0); onScrolled raises its alpha as the
                // page scrolls.
                bhTitleBar.setBackgroundColor(AUTokenManager.getDarkColorForColorMaps(activity, -1));
                updateNavigationStyle(activity, bhTitleBar, mTitleInfo, 0);
                bhTitleBar.getTitleBarRelative().getBackground().setAlpha(0);
                return;
            }
            int backgroundColor = AUTokenManager.getDarkColorForColorMaps(activity, mTitleInfo.mBackgroundColor);
            bhTitleBar.setBackgroundColor(backgroundColor);
            updateNavigationStyle(activity, bhTitleBar, mTitleInfo, backgroundColor);

        }
    }

    /**
     * Both flags must hold: the title bar is marked hidden and gradual change is on.
     */
    public boolean isTranslationNavigation() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "60", boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return isNavigationBarHidden() && isGradualChange();
    }

    public boolean isGradualChange() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "58", boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return (mPageInfo == null || mPageInfo.getTitleBar() == null || !mPageInfo.getTitleBar().mGradualChange) ? false : true;
    }

    public boolean isNavigationBarHidden() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "59", boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return (mPageInfo == null || mPageInfo.getTitleBar() == null || !mPageInfo.getTitleBar().mHidden) ? false : true;
    }

    /**
     * Runs the page layout and then either displays it or marks the load as failed. It is reached
     * from loadContent's background task, or elsewhere when worker and render separation is
     * enabled.
     */
    protected void layoutProcess() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "62", void.class).isSupported) {
            return;
        }
        if (mPageInfo == null) {
            CSLogger.error(LOG_TAG, "mPage is null");
            return;
        }
        try {
            if (layout(mPageInfo)) {
                CSCardInstance c = firstInstance;
                if (c instanceof CSCardInstanceImpl) {
                    // On success the app render instance gets a page view context bound to this
                    // container and activity before queued events are sent.
                    CNKAppRenderInstance appRenderInstance = findRenderInstanceByCardFirstInstance((CSCardInstanceImpl) c);
                    if (appRenderInstance != null) {
                        appRenderInstance.bindPageViewContext(new B2HPageViewContextImpl(getActivity(), this));
                    }
                }
                // Events queued before the instance existed go out before display.
                popEventActionAndSendIfNeeded();
                display();
                return;
            }
            // The context is bound on failure too; firstInstance may still hold an earlier
            // instance, since layout only reassigns it when the process returns a non-empty list.
            CSCardInstance c2 = firstInstance;
            if (c2 instanceof CSCardInstanceImpl) {
                CNKAppRenderInstance appRenderInstance2 = findRenderInstanceByCardFirstInstance((CSCardInstanceImpl) c2);
                if (appRenderInstance2 != null) {
                    appRenderInstance2.bindPageViewContext(new B2HPageViewContextImpl(getActivity(), this));
                }
            }
            // ERROR status lets a later reload pass the LOADINFG guard; the failure display is
            // then chosen by failDisplay.
            setStatus(GAIContainer.Status.ERROR);
            failDisplay(new Error("card is empty"));
            CSLogger.error(LOG_TAG, "card is empty");
        } catch (Throwable e) {
            CSLogger.error(e);
            setStatus(GAIContainer.Status.ERROR);
            failDisplay(new Error(e));
        }
    }

    /**
     * Both casts assume the views sit in a RelativeLayout, as the present-mode layout from
     * activityContentView arranges. A null layout params on the first view returns before the
     * second is resized.
     */
    final void updateHalfViewSize(int width, int height) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {width, height, int.class, int.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "88").isSupported) {
                return;
            }
        }
        if (mAnimationView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimationView.getLayoutParams();
            if (layoutParams == null) {
                CSLogger.error(LOG_TAG, "updateHalfViewSize mAnimationView layout update failed, layoutParams is null");
                return;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            mAnimationView.setLayoutParams(layoutParams);
        }


        if (mHalfView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHalfView.getLayoutParams();
            if (layoutParams == null) {
                CSLogger.error(LOG_TAG, "updateHalfViewSize mAnimationView layout update failed, layoutParams is null");
                return;
            }
            layoutParams.width = width;
            layoutParams.height = height;
            mHalfView.setLayoutParams(layoutParams);

        }

    }

    /**
     * Sizes the page, fills launch params and runs one card through the app, returning true only
     * when a first instance is produced. CSException gives false, while other throwables reach
     * layoutProcess.
     */
    public boolean layout(GAPageInfo pageInfo) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(pageInfo, this, changeQuickRedirect, "61", GAPageInfo.class, boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        try {
            Map<String, Object> params = pageInfo.getParams();
            ScreenModel screenModel;
            // Present pages use the half-screen model; all other open types use the full-screen
            // one.
            if (GAPageInfo.OpenType.OpenType_Present.equals(pageInfo.getStyle().mType)) {
                screenModel = B2HScreenUtils.getScreenModelForHalfScreen(getActivity(), pageInfo);
            } else {
                screenModel = B2HScreenUtils.getScreenModel(getActivity(), pageInfo);
            }
            // Width, screen height and nav height are taken before any wait, so the params below
            // carry these original values even when the content height is recomputed.
            int screenWidth = screenModel.getScreenWidth();
            int screenHeight = screenModel.getScreenHeight();
            int navHeight = screenModel.getNavHeight();
            int contentHeight = screenModel.getContentHeight();

            if (!SystemUIHelper.Companion.needSupportEdgeToEdge()) {
                if (latch != null) {
                    try {
                        CSLogger.info(LOG_TAG, "wait contentViewHeight start: ");
                        // This blocks the calling thread until fetchContentViewHeight's listener
                        // sees a measured content view; in the loadContent path that is the urgent
                        // background task, not the posting thread.
                        latch.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    // Example: a 2400 px screen, a 2232 px content view and a 96 px status bar
                    // give a bottom bar of 72 px.
                    int bottombar = ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.getCurrentContentViewHeight(getActivity()) - ScreenUtils.getStatusBarHeight(getContext());
                    screenModel.getSafeArea().bottom = bottombar;
                    // Example: 2400 px screen minus a 160 px nav height gives 2240; with the
                    // compatibility list entry it becomes 2240 - 72 = 2168 and the safe area
                    // bottom is reset to 0.
                    int screenHeightTempValue = screenModel.getScreenHeight() - navHeight;

                    //白名单兼容底部面板高度减bottombar
                    if (B2HConfigCacheProvider.getAppIdBlackWhiteConfig("bundle2h_compat_safe_area", pageInfo.getAppId(), false)) {
                        screenHeightTempValue = screenHeightTempValue - bottombar;
                        screenModel.getSafeArea().bottom = 0;
                    }
                    // The model is rebuilt with the adjusted value as its second argument, and
                    // contentHeight is read back from the rebuilt model.
                    screenModel = new ScreenModel(screenModel.getSafeArea(), screenHeightTempValue, screenModel.getContentWidth(), screenModel.getNavHeight(), screenModel.getScreenHeight(), screenModel.getScreenWidth());
                    CSLogger.info(LOG_TAG, "wait contentViewHeight end bottombar: " + bottombar + " screenModel " + screenModel);
                }
            }
            contentHeight = screenModel.getContentHeight();
            mContentHeight = contentHeight;
            // The content height is stored on the page info before getCSTemplateInfo reads it
            // back, so this must stay before the template is built.
            mPageInfo.setContentHeight(contentHeight);
            CSLogger.info(LOG_TAG, "screenHeight: " + screenHeight + "bottomNavHeight: " + screenModel.getSafeArea());
            params.put("screenWidth", screenWidth);
            params.put("screenHeight", screenHeight);
            params.put("autoSize", String.valueOf(pageInfo.getStyle().isAutoHeight()));
            params.put("navigationBarHeight", navHeight);
            params.put("contentHeight", contentHeight);
            params.put("pageId", pageInfo.getPageId());
            params.put("bizCode", pageInfo.getBizCode());
            params.put("safeArea", screenModel.getSafeArea());
            this.screenModel=screenModel;
            // The activity is cast to BaseActivity to read the launching application's params.
            MicroApplication activityApplication = ((BaseActivity) getActivity()).getActivityApplication();
            if (activityApplication != null) {
                Bundle params2 = activityApplication.getParams();
                Bundle sceneParams = activityApplication.getSceneParams();
                String chInfo = "";
                // chInfo is taken from the application params first and from the scene params only
                // when the former lack the key; an empty value is not passed on.
                if (params2 != null && params2.containsKey("chInfo")) {
                    chInfo = (String) params2.get("chInfo");
                } else if (sceneParams != null && sceneParams.containsKey("chInfo")) {
                    chInfo = (String) sceneParams.get("chInfo");
                }
                if (!TextUtils.isEmpty(chInfo)) {
                    params.put("chInfo", chInfo);
                }
            }
            CSProcessOption processOption = createCSProcessOption(pageInfo, params);
            CSTemplateInfo templateInfo = getCSTemplateInfo(pageInfo, screenWidth);
            CSCard csCard = createCards(pageInfo, templateInfo);
            if (mApp != null) {
                // The card provider is registered on the app for this biz code before processing,
                // so the app can ask it for cards during process.
                mApp.registerCSCardProvider(gmrBizCode, initCardProvider());
            }
            ArrayList<CSCard> csCards = new ArrayList<>();
            ArrayList<CSTemplateInfo> csTemplates = new ArrayList<>();
            csCards.add(csCard);
            csTemplates.add(templateInfo);
            List<CSCardInstance> instances = null;
            if (mApp != null) {
                instances = mApp.process(csCards, csTemplates, processOption);
            }
            // The assignment inside the condition sets firstInstance only when the list is
            // non-empty; a null or empty result leaves the previous instance in place.
            if (instances == null || instances.isEmpty() || (firstInstance = instances.get(0)) == null) {
                return false;
            }
            // The version actually displayed is recorded on the page monitor for this load.
            if (pageInfo.getPageMonitor() != null) {
                pageInfo.getPageMonitor().addMoniter("version", firstInstance.getDisplayVersion());
            }
            setScrollListener4CardInstance(firstInstance);
            return true;
        } catch (CSException exception) {
            CSLogger.error(LOG_TAG, "layout error: " + exception);
            return false;
        }
    }

    final void setScrollListener4CardInstance(final CSCardInstance cardInstance) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(cardInstance, this, changeQuickRedirect, "80", CSCardInstance.class, void.class).isSupported) {
            return;
        }
        List<CSCardInstance> childCardInstanceList = cardInstance.getChildren();
        if (childCardInstanceList == null || childCardInstanceList.isEmpty()) {
            return;
        }
        // Only the first child's scroll drives the title bar alpha and re-enables pull refresh.
        childCardInstanceList.get(0).setWidgetScrollListener(new CSGAPageContainer$13(this));
    }

    /**
     * Must run before layout for the wait there to take effect. It is skipped on Android R and
     * above when the navigation bar height comes from the API, and also when the height config is
     * 0.
     */
    public void fetchContentViewHeight() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "37", void.class).isSupported) {
            return;
        }
        if (mEnableGetNavigationBarHeightByApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        if (CSConfig.getNavigationBarHeightConfig() != 0) {
            View contentView = getActivity().findViewById(android.R.id.content);
            if (contentView != null) {
                // A latch of one lets exactly one measured layout release the waiting layout call.
                this.latch = new CountDownLatch(1);
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // release the waiting layout once the content view has a measured height
                        if (contentView.getHeight() > 0) {
                            latch.countDown();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });
                return;
            }
            // Without a content view no latch is created, so layout does not wait.
            CSLogger.error(LOG_TAG, "contentLayout is null");
        }
    }

    /**
     * getCard only logs and never invokes its callback. checkCardsVersion always fails the
     * callback with a CSCubeException of code 3 when one is given.
     */
    private CSCardProvider initCardProvider() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "56", CSCardProvider.class);
            if (proxy.isSupported) {
                return (CSCardProvider) proxy.result;
            }
        }
        return new CSCardProvider() {
            @Override
            public void getCard(final String name, final CSCardCallback callback) {
                CSLogger.info(CSGAPageContainer.LOG_TAG, "CSGAPageContainer getCard " + name);
            }

            @Override
            public void checkCardsVersion(List<String> templateList, CSCardCallback callback) {
                if (callback != null) {
                    CSLogger.error(CSGAPageContainer.LOG_TAG, "CSGAPageContainer checkCardsVersion containerProvider is null");
                    callback.onFailed(new CSCubeException(3, "CSGAPageContainer checkCardsVersion containerProvider is null"));
                }
            }
        };
    }

    /**
     * Template id and JS bundle are both the page id and the version is fixed at "0". Width is set
     * only when magic screen support is on, while height always comes from the page info's content
     * height.
     */
    private CSTemplateInfo getCSTemplateInfo(GAPageInfo pageInfo, int headerWidth) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {pageInfo, headerWidth, GAPageInfo.class, int.class, CSTemplateInfo.class};
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, "42");
            if (proxy.isSupported) {
                return (CSTemplateInfo) proxy.result;
            }
        }
        String pageId = pageInfo.getPageId();
        String bizCode = pageInfo.getBizCode();
        String version = "0";
        CSTemplateInfo.Builder builder = new CSTemplateInfo.Builder().setBizCode(bizCode).setTemplateId(pageId).setVersion(version).setTplType("app");
        if (ConfigUtilsCache.INSTANCE.getSupportMagicScreen()) {
            builder.setCardWidth(headerWidth);
        }
        builder.setCardHeight(pageInfo.getContentHeight());
        builder.setJsBundle(pageInfo.getPageId());
        CSTemplateInfo templateInfo = builder.build();
        if (TextUtils.isEmpty(version)) {
            templateInfo.setIsEmptyVersion(true);
        }
        return templateInfo;
    }

    /**
     * The page id sent to the card engine is prefixed with the app's biz code. Example: gmrBizCode
     * "B" and page id "index" give "B_index".
     */
    private CSProcessOption createCSProcessOption(final GAPageInfo pageInfo, Map<String, Object> params) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {pageInfo, params, GAPageInfo.class, Map.class, CSProcessOption.class};
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, "27");
            if (proxy.isSupported) {
                return (CSProcessOption) proxy.result;
            }
        }
        CSProcessOption.CSProcessOptionProvider optionProvider = () -> new CSGAPageContainer$16(this);
        CSProcessOption csProcessOption = new CSProcessOption.Builder().setBizCode(this.gmrBizCode).setPageId(this.gmrBizCode + "_" + pageInfo.getPageId()).setSync(false).setDownLoadCard(true).setMainEnable(true).setContext(getContext()).setCardStyles("{\"1\":{}}").setMockDefaultTplType(pageInfo.getTplType())
                .setProvider(optionProvider).build();
        // Dark mode is requested only when the page supports it and the system is currently in
        // dark mode.
        csProcessOption.getExt().put("supportDarkMode", String.valueOf(mSupportDarkMode && AUTokenManager.isDarkMode(getContext())));
        // With params, the launch params travel to the page under "cube_page" alongside empty
        // runtime params, and the page monitor's trace id is sent as "perform_log_id".
        if (params != null) {
            Map<String, Object> cubePage = new HashMap<>();
            cubePage.put("launchParams", params);
            cubePage.put("runtimeParams", new HashMap<>());
            csProcessOption.getExt().put("cube_page", cubePage);
            csProcessOption.getExt().put("perform_log_id", pageInfo.getCubePageMonitor().getTraceId());
        }
        return csProcessOption;
    }

    /**
     * The card id joins the page info's biz code (not gmrBizCode) and page id. Example: template
     * "index" version "0" gives data "[{data:{},templateId:index, templateVersion:0}]". A null
     * template yields no card.
     */
    private CSCard createCards(GAPageInfo pageInfo, CSTemplateInfo cSTemplateInfo) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {pageInfo, cSTemplateInfo, GAPageInfo.class, CSTemplateInfo.class, CSCard.class};
            PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, "28");
            if (proxy.isSupported) {
                return (CSCard) proxy.result;
            }
        }
        if (cSTemplateInfo != null) {
            CSCard csCard = new CSCard.Builder().setCardId(pageInfo.getBizCode() + "_" + pageInfo.getPageId()).setTemplateInfo(cSTemplateInfo).setTemplateData("[{data:{},templateId:" + cSTemplateInfo.getTemplateId() + ", templateVersion:" + cSTemplateInfo.getVersion() + "}]").build();
            return csCard;
        }
        return null;
    }

    public ViewGroup getAnimationView() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "40", ViewGroup.class);
            if (proxy.isSupported) {
                return (ViewGroup) proxy.result;
            }
        }
        return mAnimationView;
    }

    public View getNetErrorView() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "48", View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        return netErrorView;
    }

    /**
     * Stores the view showFailRetry adds; getNetErrorView returns it.
     */
    public void setNetErrorView(final View netErrorView) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(netErrorView, this, changeQuickRedirect, "79", View.class, void.class).isSupported) {
            return;
        }
        this.netErrorView = netErrorView;
    }

    /**
     * Fades a BHTitleBar in as the page scrolls, using its accumulated offset mY against
     * mDefaultScrollHeight. A bar marked transparent (transparentTitleBar 1) stays at alpha 0.
     */
    public void onScrolled(View view, int dx, int dy) {
        int alpha;
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {view, dx, dy, View.class, int.class, int.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "68").isSupported) {
                return;
            }
        }
        if (view instanceof BHTitleBar) {
            BHTitleBar auTitleBar = (BHTitleBar) view;
            if (auTitleBar.mTitleInfo.transparentTitleBar == 1) {
                alpha = 0;
            } else {
                int offsetY = auTitleBar.mY + dy;
                auTitleBar.mY = offsetY;
                // Example: scroll height 200 and offset 130 give percent 65, band x = 3 and
                // remainder 5, so alpha = 107 + (191 - 107) * 5 / 20 = 128.
                int percent = (offsetY * 100) / auTitleBar.mDefaultScrollHeight;
                int x = Math.min(percent / 20, 5);
                int left = percent % 20;
                // Band 0 and band 5 (100 percent or more, capped by the min above) use their table
                // value directly; a negative band from scrolling above the top gives 0.
                if (x <= 0 || x >= 5) {
                    if (x == 0 || x == 5) {
                        alpha = OPACITY_ARRAY[x];
                    } else {
                        alpha = 0;
                    }
                } else {
                    int[] iArr = OPACITY_ARRAY;
                    alpha = iArr[x] + (((iArr[x + 1] - iArr[x]) * left) / 20);
                }
            }
            // Unchanged alpha returns early, so the title bar is restyled only when the value
            // moves.
            if (auTitleBar.mOldAlpha == alpha) {
                return;
            }
            auTitleBar.mOldAlpha = alpha;
            auTitleBar.getTitleBarRelative().getBackground().setAlpha(alpha);
            // The bar's own background alpha is scaled by the scroll alpha. Example: alpha 128
            // with mBgAlpha 255 gives 128 on the stored RGB.
            int color = Color.argb((alpha * auTitleBar.mBgAlpha) / 255, auTitleBar.mBgRed, auTitleBar.mBgGreen, auTitleBar.mBgBlue);
            updateNavigationStyle((Activity) view.getContext(), (BHTitleBar) view, mPageInfo.getTitleBar(), color);
        }
    }

    /**
     * Null when there is no activity, so callers check it before updating the status bar.
     */
    private StatusBarController getStatusBarController() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "52", StatusBarController.class);
            if (proxy.isSupported) {
                return (StatusBarController) proxy.result;
            }
        }
        if (getActivity() != null) {
            return getActivity().getStatusBarController();
        }
        return null;
    }

    /**
     * For a hidden gradual bar the style follows the brightness of targetColor: light colors get
     * the original style, dark ones the white style, and the title text color is 0. Otherwise the
     * title info decides the white style and the title color is dark-mapped.
     */
    private void updateNavigationStyle(Activity activity, AUTitleBar titleBar, GAPageInfo.TitleBar titleInfo, int targetColor) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {activity, titleBar, titleInfo, targetColor, Activity.class, AUTitleBar.class, GAPageInfo.TitleBar.class, int.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "89").isSupported) {
                return;
            }
        }
        titleBar.applyDarkMode();
        int titleSize = 0;
        // A missing font string leaves the title size 0.
        if (!TextUtils.isEmpty(titleInfo.mFont)) {
            titleSize = CommonUtil.parseUnit(activity, titleInfo.mFont);
        }
        if (isTranslationNavigation()) {
            if (AUV2StatusBarUtil.isLightColor(targetColor)) {
                titleBar.setColorOriginalStyle();
            } else {
                titleBar.setColorWhiteStyle();
            }
            if (getStatusBarController() != null) {
                getStatusBarController().updateStatusBarStyleByBgColor(targetColor);
            }
            titleBar.setTitleText(titleInfo.mTitle, titleSize, 0);
            return;
        }
        if (titleInfo.isNavigationBarStyleWhite()) {
            setColorWhiteStyle(activity, titleBar);
        } else {
            titleBar.setColorOriginalStyle();
        }
        if (getStatusBarController() != null) {
            getStatusBarController().updateStatusBarStyleNoTranslation(titleInfo.isNavigationBarStyleWhite());
        }
        titleBar.setTitleText(titleInfo.mTitle, titleSize, AUTokenManager.getDarkColorForColorMaps(activity, titleInfo.mTitleColor));
    }

    private void setColorWhiteStyle(Context context, AUTitleBar titleBar) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {context, titleBar, Context.class, AUTitleBar.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "78").isSupported) {
                return;
            }
        }
        // One dark-mapped universal background color is used for every state, and it is applied to
        // the back, left and right icons.
        int color = AUTokenManager.getDarkColorForColorMaps(context, context.getResources().getColor(R.color.AU_COLOR_UNIVERSAL_BG));
        ColorStateList colorStateList = StateListUtils.getColorStateList(color, color, color);
        titleBar.getBackButton().setIconfontColorStates(colorStateList);
        titleBar.getLeftButtonIconView().setIconfontColorStates(colorStateList);
        titleBar.getRightButtonIconView().setIconfontColorStates(colorStateList);
    }

    /**
     * Any view other than an AUEmptyPageLoadingView, including null when no loading view was made,
     * is ignored.
     */
    public void playLoadingAnimation(View loadingView) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(loadingView, this, changeQuickRedirect, "70", View.class, void.class).isSupported) {
            return;
        }
        if (loadingView instanceof AUEmptyPageLoadingView) {
            final AUEmptyPageLoadingView v = (AUEmptyPageLoadingView) loadingView;
            v.getLottieLayout().loop(true);
            v.getLottieLayout().playAnimation();
        }
    }

    /**
     * Called from init only when pull refresh is enabled, so the header stays null otherwise.
     */
    void createPullRefreshHeaderView() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "30", void.class).isSupported) {
            return;
        }
        pullRefreshHeader = new AntLoadingView(getContext());
        pullRefreshHeader.initAnimation("_ALHPA_GRAY");
    }

    boolean getEnablePullRefreshFlag() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "45", boolean.class);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        return enablePullRefresh;
    }

    View getPullRefreshHeader() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "51", View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        return pullRefreshHeader;
    }

    /**
     * Recomputes the content height left below the title bar and the ad and resizes the card root
     * to it. The title bar and status bar are subtracted only while the navigation bar is shown,
     * and the status bar not for gradual bars.
     */
    public void updateAdViewHeight(int mAdViewHeight) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(Integer.valueOf(mAdViewHeight), this, changeQuickRedirect, "86", int.class, void.class).isSupported) {
            return;
        }
        CSLogger.info(LOG_TAG, "updateAdViewHeight  mAdViewHeight" + mAdViewHeight);
        int titleHeight = 0;
        int statusBarHeight = 0;
        if (!isNavigationBarHidden()) {
            titleHeight = getTitleBarHeight(mTitleBar);
            statusBarHeight = isGradualChange() ? 0 : GADisplayUtil.getStatusBarHeight(getContext());
        }
        // Example: a 2400 px screen, 120 px title, 300 px ad and 90 px status bar give 1890; with
        // the navigation bar hidden it is 2400 - 300 = 2100.
        mContentHeight = GADisplayUtil.getScreenHeight(getActivity()) - titleHeight - mAdViewHeight - statusBarHeight;
        CSCardInstance cSCardInstance = firstInstance;
        if (cSCardInstance instanceof CSCardInstanceExt) {
            ((CSCardInstanceExt) cSCardInstance).updateRootFrame(CommonUtil.getScreenWidth(), mContentHeight);
        }

    }

    /**
     * Returns the "cdpPassthroughParams" item of the first instance parsed as JSON, or null when
     * the instance is not a CNKIItem or the value is not a String.
     */
    public JSONObject getPromotionBizParams() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "50", JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
        }
        CSCardInstance cSCardInstance = firstInstance;
        if (cSCardInstance instanceof CNKIItem) {
            Object value = ((CNKIItem) cSCardInstance).getItemValue("cdpPassthroughParams");
            if (value instanceof String) {
                CSLogger.info(LOG_TAG, "getPromotionBizParams: " + value);
                return JSONUtils.parseObject((String) value);
            }
            return null;
        }
        CSLogger.error(LOG_TAG, "getPromotionBizParams: firstInstance is not CNKIItem");
        return null;
    }

    /**
     * Returns the first instance's scene id, or null with a warning before layout has produced an
     * instance.
     */
    public String getInstanceId() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "46", String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        CSCardInstance cSCardInstance = firstInstance;
        if (cSCardInstance == null) {
            CSLogger.warn(LOG_TAG, "getInstanceId: card instance is not init yet");
            return null;
        }
        String instanceId = cSCardInstance.getSceneId();
        CSLogger.info(LOG_TAG, "getInstanceId: " + instanceId);
        return instanceId;
    }

    private void pushEventAction(String event, JSONObject params, ACIJSCallback callback) {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            Object[] args = {event, params, callback, String.class, JSONObject.class, ACIJSCallback.class, void.class};
            if (PatchProxy.proxy(args, this, changeQuickRedirect, "72").isSupported) {
                return;
            }
        }
        if (mJSActionBatch == null) {
            mJSActionBatch = new JSActionBatch();
        }
        mJSActionBatch.addAction(event, params, callback);
    }

    /**
     * The field is cleared before iterating, so any event queued during the replay starts a new
     * batch instead of changing the one being sent.
     */
    final void popEventActionAndSendIfNeeded() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null && PatchProxy.proxy(this, changeQuickRedirect, "71", void.class).isSupported) {
            return;
        }
        JSActionBatch jSActionBatch = mJSActionBatch;
        if (jSActionBatch == null) {
            CSLogger.info(LOG_TAG, "no pending js events to send, just return");
        } else {
            mJSActionBatch = null;
            jSActionBatch.forEach(new CSGAPageContainer$17(this));
        }
    }

    public View getContainer() {
        ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, changeQuickRedirect, "44", View.class);
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        return this;
    }

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public static class LoadParams {
        public static ChangeQuickRedirect instantRunRedirect;
        int index;
        String url;

        public LoadParams() {
            ChangeQuickRedirect changeQuickRedirect = instantRunRedirect;
            if (changeQuickRedirect != null) {
                ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "0");
                if (constructorCode != null) {
                    constructorCode.afterSuper(this);
                    return;
                }
            }
        }
    }
}
