/*
 * Hosts one GA page in an Android activity. onCreate reads the page id, app id, style and URL
 * params from the launching intent, builds a GAPageInfo and GAPage, and places a
 * CSGAPageContainer's content view in a root FrameLayout before loading the page. Lifecycle
 * changes are passed to the container, the bound B2HScene, the task tracker and the monitor
 * manager. Script actions come in through call and events go out through sendEvent. Saved state
 * records the task, process, app id and save time, which the next onCreate reports. Closing runs
 * finish, then closeFinish, then superClose, and in present mode it waits for a slide-down
 * animation first.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.permission.RVNativePermissionRequestProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.taskwatch.TaskManager;
import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.torchlog.alipay.Torch;
import com.alipay.android.phone.xriver.bundlex.handlers.GAJSAction;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.page.PageInfo;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.session.B2HScene;
import com.alipay.android.phone.xriver.bundlex.track.CommonBizReportUtils;
import com.alipay.android.phone.xriver.bundlex.track.TrackPagePop;
import com.alipay.android.phone.xriver.bundlex.track.TrackPagePush;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.StartParamsKt;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.android.phone.xriver.bundlex.view.BHTitleBar;
import com.alipay.android.phone.xriver.bundlex.view.StatusBarController;
import com.alipay.android.phone.xriver.bundlex.view.SystemUIHelper;
import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAIActivity;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPage;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageMonitor;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.antui.v2.utils.AUV2StatusBarUtil;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cube.container.kernel.kit.control.CNKCallBack;
import com.alipay.mobile.cube.container.kernel.kit.model.CNKIItem;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceEvent;
import com.alipay.mobile.cube.container.kernel.monitor.page.CNKPagePerformanceManager;
import com.alipay.mobile.cube.container.kernel.performance.CNKPerformance;
import com.alipay.mobile.cube.container.kernel.performance.CNKPerformanceConstants;
import com.alipay.mobile.cube.container.kernel.performance.PerformanceInfo;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.app.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements GAIActivity so the GA page can reach this activity through call, sendEvent and
 * getActivity. It is also its own AnimationListener, but only for the present-mode close slide
 * started in closeFinish.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageActivity extends BaseActivity implements GAIActivity, Animation.AnimationListener {

    /**
     * Looked up from ACAppCache by the "instanceId" URL param, and null when that param is missing
     * or empty. Without it, onCreate skips the page push and visit log, onDestroy skips the page
     * pop, and onSaveInstanceState saves only the destroyed flag.
     */
    protected ACMicroAppInterface app;

    private static final String LOG_TAG = "CSGAPageActivity";

    /**
     * Null when the page style hides the title bar, otherwise a BHTitleBar. The title actions in
     * call test instanceof BHTitleBar, and that test is false for null.
     */
    protected View mTitleBar = null;

    /**
     * Created in onCreate before the content view is requested, so it exists even when onCreate
     * returns early because that view is null.
     */
    protected CSGAPageContainer container = null;

    protected GAPage page;

    /**
     * Set at the end of onDestroy, after the container is destroyed, and read through isDestroy.
     */
    private boolean mDestroy = false;
    protected FrameLayout root = null;
    /**
     * Starts as Push and is replaced in onCreate from the page style. It selects the animation
     * type, the present-mode close path and the dialog system UI flags.
     */
    private GAPageInfo.OpenType openType = GAPageInfo.OpenType.OpenType_Push;
    /**
     * Stored by closeFinish in present mode and run from onAnimationEnd once the slide finishes.
     */
    private CNKCallBack mCloseCallback;
    /**
     * Reset to 0 before each fetchContentViewHeight call. getContentViewHeight reads the card
     * height from the container, not this field.
     */
    public int contentViewHeight;
    /**
     * Read from the theme only in present mode and left at 0 otherwise. superClose passes the
     * enter animation to overridePendingTransition.
     */
    public int activityCloseEnterAnimation;
    public int activityCloseExitAnimation;
    protected GAPageInfo pageInfo;
    protected PageInfo b2hPage;
    /**
     * Set to "push", "dialog" or "fade" by setActivityTheme. When it is "dialog", onPause turns
     * off the pending transition.
     */
    private String mAnimType;
    /**
     * Registered only when dark mode is supported and unregistered in onDestroy. It stays null
     * otherwise, so onDestroy skips the unregister step.
     */
    private AUTokenManager.UiModeChangeCallback mBlock;
    /**
     * Passed into the page info. The dark mode callback sends themeChange only while the page's
     * template type equals "app".
     */
    private String tplType = "app";
    /**
     * Read from the intent, defaulting to "" when the extra is absent. It keys every task model
     * posted by onCreate, onResume, onPause and onDestroy, and it is saved for the restore report.
     */
    private String taskRecordId = "";
    /**
     * Read from the intent, defaulting to "0". logPageVisited receives true only when this value
     * is "0".
     */
    private String viewSeqStr = "0";
    /**
     * Null until bindB2HPageScene is called. While set, it receives the resume, pause and destroy
     * notifications.
     */
    private B2HScene b2HScene = null;
    /**
     * Created in onCreate and then used by the dark mode callback and by the status bar parts of
     * updateTitleBar.
     */
    StatusBarController statusBarController = null;
    private SystemUIHelper systemActivityUIHelper = null;

    /**
     * Builds up ext params across every bindPageMonitorParams call while the upload-once config is
     * on. A later key overwrites an earlier one with the same name, and all other keys are kept.
     */
    private Map<String, String> spmExtMap = new HashMap<>();

    public void bindB2HPageScene(B2HScene b2HScene) {
        this.b2HScene = b2HScene;
    }

    public StatusBarController getStatusBarController() {
        return statusBarController;
    }

    // Reports how the page is being restored; returns true when a saved state is present
    private boolean checkSaveInstance(Bundle savedInstanceState){
        if (savedInstanceState == null){
            return false;
        }

        // This flag is written by onSaveInstanceState when no app was found. Nothing else is saved
        // in that case, so no report is sent.
        if (savedInstanceState.getBoolean("b2hAppDestroy",false)){
            CSLogger.info(LOG_TAG, "onCreate checkSaveInstance already appDestroy");
            return true;
        }
        String lastTaskId = savedInstanceState.getString("taskRecordId","");
        long lastProcessId = savedInstanceState.getLong("processId",0);
        String lastAppId = savedInstanceState.getString("b2hAppId","");
        long lastSaveTime = savedInstanceState.getLong("saveTime",0);

        Map<String,String> bizParams = new HashMap<>();
        bizParams.put("appId", lastAppId);
        CSLogger.info(LOG_TAG, "onCreate savedInstanceState = " + savedInstanceState + "lastpid " + lastProcessId + " task " + lastTaskId);
        // A missing pid reads as 0 and counts as "no", as does a pid from a process that has since
        // been replaced.
        if (lastProcessId > 0 && lastProcessId == android.os.Process.myPid()){
            bizParams.put("current","yes");
            CSLogger.info(LOG_TAG, "save in current process");
        } else {
            bizParams.put("current","no");
            CSLogger.info(LOG_TAG, "save in other process");
        }
        
        // Reports the elapsed milliseconds since the save. For example, saved at 1000 and restored
        // at 4000 gives "3000". A missing save time leaves this key out.
        if (lastSaveTime > 0){
            bizParams.put("saveTime", String.valueOf(System.currentTimeMillis() - lastSaveTime));
        }
        // The report is filed under event code 61018 against the saved task id, which may differ
        // from the current intent's task id.
        CommonBizReportUtils.INSTANCE.logBizReport(lastAppId,"61018",bizParams,lastTaskId);
        
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        boolean needRestore;
        // The result is only logged; onCreate builds the page the same way whether or not state
        // was restored.
        needRestore = checkSaveInstance(savedInstanceState);

        super.onCreate(savedInstanceState);
        CSLogger.info(LOG_TAG, "onCreate restore " + needRestore);

        Intent intent = getIntent();
        CSLogger.info(LOG_TAG, "onCreate intent = " + intent);

        taskRecordId = intent.getStringExtra("taskRecordId");

        // Null extras become "" and "0" so the task models and logs never receive null.
        if (taskRecordId == null) {
            taskRecordId = "";
        }
        viewSeqStr = intent.getStringExtra("viewSeqStr");

        if (viewSeqStr == null) {
            viewSeqStr = "0";
        }
        // The task model is created here but posted only on the last line, so the early return on
        // a null content view never posts it.
        TaskModel createTaskModel = TaskManager.INSTANCE.obtainB2HTaskModel("AND_START_RENDER_LOAD", taskRecordId, viewSeqStr);

        String pageId = intent.getStringExtra("pageId");
        boolean supportDarkMode = intent.getBooleanExtra("supportDarkMode", true);
        String query = intent.getStringExtra("query");
        String appId = intent.getStringExtra("appId");
        String style = intent.getStringExtra("style");
        String ga = intent.getStringExtra("ga");
        String urlParams = intent.getStringExtra("urlParams");
        // urlParams is parsed as JSON twice: here for startTime, and again as the page params in
        // the builder.
        String startTime = JSONObject.parseObject(urlParams).getString("startTime");
        CSLogger.info(LOG_TAG, "onCreate appId = " + appId + " pageId = " + pageId + " query = " + query + " style = " + style + " ga = " + ga + " urlParams = " + urlParams);

        // Opens the page performance record, using appId as both biz code and app id. onPause
        // closes it with the values from pageInfo.
        CNKPerformance.pageStart(new PerformanceInfo(CNKPerformanceConstants.pageStart, appId, pageId, appId, null), CSGAPageActivity.this);

        GAPageMonitor pageMonitor = new GAPageMonitor();
        pageMonitor.addMoniter("bizcode", appId);
        pageMonitor.addMoniter("pageid", pageId);

        // Commits a cube page event carrying the intent's start time and the "bundle2.5" app type.
        // The same event object is also attached to the page info as its cube monitor.
        CNKPagePerformanceEvent pageEvent = new CNKPagePerformanceEvent();
        pageEvent.putString("bizCode", appId);
        pageEvent.putString("pageId", pageId);
        pageEvent.putString("pageStart", startTime);
        pageEvent.putString("app_type", "bundle2.5");
        pageEvent.putString("ga", ga);
        CNKPagePerformanceManager.INSTANCE.commitEvent(pageEvent);

        statusBarController = new StatusBarController(this, supportDarkMode, appId);
        systemActivityUIHelper = new SystemUIHelper(this, supportDarkMode);

        // The style passed here is later read back through getStyle(), both for the open type and
        // for the "spm" object in bindPageMetaFromPageInfo.
        pageInfo = new GAPageInfo.Builder()
                .setPageId(pageId)
                .setTplType(tplType)
                .setBizCode(appId)
                .setParams(JSONObject.parseObject(urlParams))
                .setStyle(style)
                .setPageMonitor(pageMonitor)
                .setCubePageMonitor(pageEvent)
                .build();
        page = new GAPage(appId, pageInfo);

        // Binding lets the page reach this activity through the GAIActivity interface.
        page.bindActivity(this);
        b2hPage = new PageInfo(appId, pageId, page);

        CSLogger.info(LOG_TAG, "onCreate page info = " + page);
        // The title bar is created before the container so that init can receive it. It is null
        // when the style hides it.
        this.mTitleBar = createTitleBar(pageInfo.getTitleBar());

        this.container = new CSGAPageContainer(this);
        this.container.init(page, mTitleBar, supportDarkMode);
        openType = pageInfo.getStyle().mType;
        // The content view depends on the open type. When it is null, onCreate returns here,
        // leaving the theme, root and app unset.
        View contentView = container.activityContentView(openType, systemActivityUIHelper);
        if (contentView == null) {
            CSLogger.error(LOG_TAG, "contentView is null, activity is destroy");
            return;
        }
        // This must run after openType is set, because it maps openType to the animation type and
        // reads the present-mode close animations.
        setActivityTheme(supportDarkMode, savedInstanceState);

        //Top层
        root = new FrameLayout(this);
        // The root frame holds only the content view; reloadUI empties it and fills it again.
        root.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        AUV2StatusBarUtil.setTranslucentStatusBar(this, null);
        statusBarController.reset();
        // The status bar is made translucent and its controller reset first. Then the navigation
        // bar is made transparent, depending on the page info.
        systemActivityUIHelper.transparentNavigationBar(this, StartParamsKt.isSupportTransparentNavigationBar(pageInfo), appId);
        
        if (openType == GAPageInfo.OpenType.OpenType_Dialog) {
            int statusFlags = getWindow().getDecorView().getSystemUiVisibility();
            // The two layout flags are ORed into the current flags, so content is laid out under
            // the status bar while the existing flags are kept.
            getWindow().getDecorView().setSystemUiVisibility(statusFlags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        this.contentViewHeight = 0;
        // The stored height is cleared before the container measures the view again.
        this.container.fetchContentViewHeight();
        container.loadUrl(pageId);

        // This goes through this activity's own call with "bindPageMonitorParams" and no callback.
        bindPageMetaFromPageInfo(pageInfo);
        this.app = getAppByPageInfo(pageInfo);
        if (this.app != null){
            // This push is paired with the TrackPagePop added in onDestroy.
            this.app.addTrackPage(new TrackPagePush(pageId,b2hPage));
            B2HMonitorManager.getInstance().logPageVisited(this.app.getAppEngineId(), "0".equals(viewSeqStr));
        }

        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(createTaskModel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without an app, only the destroyed flag is saved, and checkSaveInstance then returns
        // without reporting.
        if (this.app == null){
            outState.putBoolean("b2hAppDestroy",true);
            CSLogger.info(LOG_TAG, "onSaveInstanceState app is null, return");
            return;
        }

        outState.putString("taskRecordId",taskRecordId);
        // The pid is saved so the next onCreate can tell whether the state came back in the same
        // process.
        outState.putLong("processId",android.os.Process.myPid());
        outState.putString("b2hAppId",this.app.getId());
        outState.putLong("saveTime",System.currentTimeMillis());

        CSLogger.info(LOG_TAG, "onSaveInstanceState outState = " + outState);
    }

    /**
     * Reads "instanceId" from the page params and casts it to String. Null page info, null params,
     * or an empty id give null without touching the cache.
     */
    private ACMicroAppInterface getAppByPageInfo(GAPageInfo gapageinfo) {
        Map params = gapageinfo != null?gapageinfo.getParams():null;
        String instanceId = params != null?(String)params.get("instanceId"):"";
        if (TextUtils.isEmpty(instanceId)){
            CSLogger.error(LOG_TAG, "instanceId is empty, return null!");
            return null;
        }
        return ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
    }

    /**
     * Builds page meta from the style's "spm" object. biz_type, spm_a and spm_b must all be
     * non-empty, and spm joins the last two with a dot, so "a1" and "b2" give "a1.b2". A missing
     * style, spm object or part returns with nothing bound.
     */
    private void bindPageMetaFromPageInfo(GAPageInfo pageInfo) {
        String bizType = "";
        String spm = "";
        if (pageInfo != null && pageInfo.getStyle() != null) {
            JSONObject pageInfoStyle = pageInfo.getStyle().jStyle;
            if (pageInfoStyle == null) {
                CSLogger.warn("bindPageMetaFromPageInfo need pageInfo, please check!");
                return;
            }
            JSONObject spmObject = pageInfoStyle.getJSONObject("spm");
            if (spmObject != null) {
                bizType = spmObject.getString("biz_type");
                String spm_a = spmObject.getString("spm_a");
                String spm_b = spmObject.getString("spm_b");

                if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(spm_a) || TextUtils.isEmpty(spm_b)) {
                    CSLogger.warn("bindPageMetaFromPageInfo need spmA, spmB, bizType, please check!");
                    return;
                }
                spm = spm_a + "." + spm_b;
            } else {
                return;
            }
        } else {
            CSLogger.warn("bindPageMetaFromPageInfo GAPageInfo null, please check!");
            return;
        }

        JSONObject extParams = new JSONObject();
        MicroApplication mixActivityApp = getActivityApplication();
        if (mixActivityApp != null) {
            Bundle appParams = mixActivityApp.getParams();
            Bundle appSceneParams = mixActivityApp.getSceneParams();
            String chInfo = "";
            // chInfo is taken from the app params first and from the scene params only when the
            // app params lack the key. An empty value is left out of extParams.
            if (appParams != null && appParams.containsKey("chInfo")) {
                chInfo = (String) appParams.get("chInfo");
            } else if (appSceneParams != null && appSceneParams.containsKey("chInfo")) {
                chInfo = (String) appSceneParams.get("chInfo");
            }

            if (!TextUtils.isEmpty(chInfo)) {
                extParams.put("chInfo", chInfo);
            }
        }
        JSONObject pageMeta = new JSONObject();
        pageMeta.put("bizType", bizType);
        pageMeta.put("spm", spm);
        // addManualSpm is always true here, and the meta goes through the same Torch binding as a
        // script call.
        pageMeta.put("addManualSpm", true);
        pageMeta.put("extParams", extParams);
        CSLogger.info("bindPageMetaFromPageInfo pageMeta: " + pageMeta);
        call("bindPageMonitorParams", pageMeta, null);
    }

    private void setActivityTheme(boolean supportDarkMode, Bundle savedInstanceState){
        // Present maps to "fade", Dialog to "dialog", and Push or any other type to "push".
        if (GAPageInfo.OpenType.OpenType_Push.equals(openType)) {
            this.mAnimType = "push";
        } else if (GAPageInfo.OpenType.OpenType_Dialog.equals(openType)) {
            this.mAnimType = "dialog";
        } else if (GAPageInfo.OpenType.OpenType_Present.equals(openType)) {
            this.mAnimType = "fade";
        } else {
            this.mAnimType = "push";
        }
        if (supportDarkMode) {
            mBlock = new AUTokenManager.UiModeChangeCallback() {
                @Override
                public void uiModeChanged(AUTokenManager.UiMode uiMode) {

                    // On each UI mode change, the status bar controller and container colours are
                    // updated. App-type pages also get a themeChange event with "dark" or "light".
                    getStatusBarColor();
                    boolean isDarkMode = AUTokenManager.isDarkMode(CSGAPageActivity.this);
                    statusBarController.onDarkModeChange(isDarkMode);
                    if (container != null) {
                        container.updateColor();
                    }

                    String tplType = CSGAPageActivity.this.getPage().getPageInfo().getTplType();
                    if  (TextUtils.equals(tplType, "app")) {
                        JSONObject params = new JSONObject();
                        if (isDarkMode) {
                            params.put("theme", "dark");
                        } else {
                            params.put("theme", "light");
                        }
                        CSGAPageActivity.this.sendEvent("themeChange", params, null);
                    }
                }
            };
            AUTokenManager.registerUiModeChange(mBlock);
        } else {
            // When dark mode is not supported, night mode is switched off for this activity, using
            // the saved state.
            AUTokenManager.closeActivityNightMode(this, savedInstanceState);
        }

        if (isPresent()) {
            // This is a two-step theme lookup: first the window animation style's resource id,
            // then the close enter and exit animations inside that style. Both fall back to 0, and
            // each TypedArray is recycled after use.
            TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int resId = a.getResourceId(0, 0);
            a.recycle();
            TypedArray attributes = getTheme().obtainStyledAttributes(resId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = attributes.getResourceId(0, 0);
            activityCloseExitAnimation = attributes.getResourceId(1, 0);
            attributes.recycle();
        }
    }

    public void reloadUI() {
        if (isPresent()) {    //isPresent模式不重新init
            return;
        }
        if (container != null) {
            // The title bar and container are detached from their parents before the container
            // builds a new content view. Android's addView rejects a child that still has a
            // parent.
            if (this.mTitleBar != null && this.mTitleBar.getParent() != null) {
                ((ViewGroup) this.mTitleBar.getParent()).removeView(this.mTitleBar);
            }
            if (container != null && container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container.getContainer());
            }
            root.removeAllViews();

            View contentView = container.activityContentView(openType, systemActivityUIHelper);

            if (contentView == null) {
                CSLogger.error(LOG_TAG, "contentView is null, activity is destroy");
                return;
            }

            root.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The status bar is made translucent again only for gradual-change pages, unlike
            // onCreate, which always does it.
            if (isGradualChange()) {
                AUV2StatusBarUtil.setTranslucentStatusBar(this, null);
            }
            container.updateColor();
            this.contentViewHeight = 0;
            this.container.fetchContentViewHeight();
            // The page reloads from the same page id after the views are rebuilt.
            container.loadUrl(pageInfo.getPageId());

        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 100.3 dp at density 2
     * gives 200.6 + 0.5 = 201.1, which becomes 201.
     */
    private int dpToPx(float dp) {
        return (int) (dp * AlipayApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void updateRootFrame(int width, int height) {
        if (container != null) {
            container.updateRootFrame(width, height);
        }
    }

    /**
     * Returns 0 when there is no container, otherwise the container's card height.
     */
    public int getContentViewHeight() {
        if (container == null) {
            return 0;
        }
        return container.getCardHeight();
    }

    public String getViewSeqStr() {
        return viewSeqStr;
    }
    /**
     * A hidden title bar returns null. A close mode of "close" makes the right button call finish,
     * so the present-mode slide still applies. "none" hides the back button, and other values keep
     * the default bar.
     */
    public View createTitleBar(GAPageInfo.TitleBar titleBar) {
        if (titleBar.mHidden) {
            return null;
        }
        BHTitleBar bhTitleBar = new BHTitleBar(this);
        if (TextUtils.equals(titleBar.mClose, "close")) {
            bhTitleBar.getRightButtonIconView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CSGAPageActivity.this.finish();
                }
            });
        } else if (TextUtils.equals(titleBar.mClose, "none")) {
            bhTitleBar.setBackButtonGone();
        }

        return bhTitleBar;
    }

    public boolean isTranslationNavigation() {
        return container != null && container.isTranslationNavigation();
    }

    public boolean isGradualChange() {
        return container != null && container.isGradualChange();
    }

    public boolean isNavigationBarHidden() {
        return container != null && container.isNavigationBarHidden();
    }
    @Override
    public void finish() {
        CSLogger.info(LOG_TAG, "finish");

        // In non-present mode the callback runs synchronously, so superClose finishes at once. In
        // present mode it runs when the close slide ends.
        closeFinish(new CNKCallBack() {
            @Override
            public void callback(Map<String, Object> stringObjectMap) {
                CSGAPageActivity.this.superClose();
            }

            // This has no @Override. It ignores the boolean and closes the same way as callback.
            public void callbackKeepAlive(Map<String, Object> stringObjectMap, boolean b) {
                CSGAPageActivity.this.superClose();
            }
        });
    }

    /**
     * Present mode slides the animation view down by the card height over 200 ms. fillAfter keeps
     * the view at the end position until the activity goes. The callback runs from onAnimationEnd,
     * or at once when there is no animation view. Other modes call back at once with null.
     */
    public void closeFinish(CNKCallBack callback) {
        if (isPresent()) {
            mCloseCallback = callback;
            // Slides from 0 down to the card height. For example, a card height of 800 moves the
            // view 800 px over 200 ms.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, container.getCardHeight());
            anim.setDuration(200);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            anim.setAnimationListener(this);
            if (container.getAnimationView() != null) {
                container.getAnimationView().setAnimation(anim);
                container.getAnimationView().startAnimation(anim);
            } else {
                callback.callback(null);
            }
        } else {
            callback.callback(null);
        }
    }

    /**
     * The activity finishes first, and then the transition is chosen. exitAnimationType takes
     * priority over animationType. For example, animationType "NONE" in push mode gives
     * overridePendingTransition(0, 0). Present mode uses the theme's close enter animation with no
     * exit animation.
     */
    final void superClose() {
        super.finish();
        String animationType = "";
        Map params = pageInfo.getParams();
        if (params != null) {
            if (params.containsKey("exitAnimationType")) {
                animationType = (String) params.get("exitAnimationType");
            } else {
                animationType = (String) params.get("animationType");
            }
        }
        if ("none".equalsIgnoreCase(animationType) || isPresent()) {
            overridePendingTransition(activityCloseEnterAnimation, 0);
        }
    }

    /**
     * True only for OpenType_Present, and openType is fixed in onCreate.
     */
    public boolean isPresent() {
        return GAPageInfo.OpenType.OpenType_Present.equals(openType);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * closeFinish is the only place shown that uses this listener, so the stored callback
     * (superClose, through finish) runs after the close slide.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (mCloseCallback != null) {
            mCloseCallback.callback(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Finishes directly, bypassing closeFinish and superClose, so there is no slide and no
     * transition override.
     */
    public void close() {
        super.finish();
    }

    /**
     * Any network error view is removed before the container reloads.
     */
    public void reload() {
        closeNetworkErrorView();
        if (container != null) {
            container.reload();
        }
    }

    public GAPage getPage() {
        return page;
    }

    /**
     * Removes the error view from the animation view and clears the container's reference, so a
     * second call finds nothing to remove.
     */
    private void closeNetworkErrorView() {
        if (container != null && container.getAnimationView() != null) {
            if (container.getNetErrorView() != null) {
                container.getAnimationView().removeView(container.getNetErrorView());
                container.setNetErrorView(null);
            }
        }
    }

    /**
     * Returns false without a container, otherwise the container's own result.
     */
    public boolean openUrl(String url) {
        return container != null && container.openUrl(url);
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    /**
     * Dispatches by action name. Handled branches return true, and every failed check falls
     * through to the final failure callback. Null params fail at once for any action.
     */
    @Override
    public boolean call(String name, JSONObject params, ACIJSCallback iJsCallback) {
        if (params == null) {
            GAJSAction.callbackFail(iJsCallback);
            return false;
        }
        CSLogger.info(LOG_TAG, "call: " + name + ", params: " + params);
        if (TextUtils.equals(name, "setTitle")) {
            if (mTitleBar instanceof BHTitleBar) {
                ((BHTitleBar) mTitleBar).setTitleText(params.getString("title"));
                GAJSAction.callbackSuccess(iJsCallback);
                return true;
            }
        } else if (TextUtils.equals(name, "setTitleColor")) {
            if (mTitleBar instanceof BHTitleBar) {
                BHTitleBar bhTitleBar = (BHTitleBar) mTitleBar;
                String color = params.getString("color");
                if (bhTitleBar.getTitleText() != null && !TextUtils.isEmpty(color)) {
                    // The colour must be a string Color.parseColor accepts, such as "#FF0000". An
                    // empty colour or a missing title view falls through to the failure callback.
                    int parsedColor = Color.parseColor(color);
                    bhTitleBar.getTitleText().setTextColor(parsedColor);
                    GAJSAction.callbackSuccess(iJsCallback);
                    return true;
                }
            }
        }else if (TextUtils.equals(name, "bindPageMonitorParams")) {
            try {
                String bizType = params.getString("bizType");
                String spm = params.getString("spm");
                JSONObject extParams = params.getJSONObject("extParams");
                boolean addSpm = params.getBoolean("addManualSpm");
                Map<String, String> srcParams = new HashMap<String, String>();
                // Null values are skipped and the others are cast to String. A non-String value
                // throws, and the catch below logs it before falling through to the failure
                // callback.
                if (extParams != null){
                    for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                        if (entry.getValue() != null){
                            srcParams.put(entry.getKey(), (String)entry.getValue());
                        }
                    }
                }
                CSLogger.info(LOG_TAG, "bindPageMonitorParams:" + spm);
                String extSpmMsg = "bindPageMonitorParams: add ext " + spmExtMap + " on this ";
                CSLogger.info(LOG_TAG, extSpmMsg);
                // In upload-once mode, the merged map is attached to the page and set again on
                // every log event. For example, a first call with {"chInfo":"x"} and a second with
                // {"k":"y"} leave both keys on later events.
                if(ConfigUtilsCache.INSTANCE.getUploadPageMetaOnce()) {
                    spmExtMap.putAll(srcParams);
                    CSLogger.info(LOG_TAG, "bindPageMonitorParams new:" + spm);
                    Torch.forPage(this)
                            .setBizCode(bizType)
                            .addExtParam(spmExtMap)
                            .addManualSpm(addSpm)
                            .setSpm(spm)
                            .setLogEventListener(logEvent -> {
                                CSLogger.info(LOG_TAG, "bindPageMonitorParams: OnEventListener OnEvent add ext " + spmExtMap + " on this");
                                logEvent.setExtParam(spmExtMap);
                            })
                            .bind();
                } else {
                    // Otherwise only this call's ext params are bound, and nothing is kept between
                    // calls.
                    Torch.forPage(this)
                            .setBizCode(bizType)
                            .addExtParam(srcParams)
                            .addManualSpm(addSpm)
                            .setSpm(spm)
                            .bind();
                }
                GAJSAction.callbackSuccess(iJsCallback);
                return true;

            }catch (Throwable tr){
                CSLogger.error(tr);
            }
        } else if (TextUtils.equals(name, "setSettingPopMenuItem")
                || TextUtils.equals(name, "setCustomPopMenuItem")) {
            if (mTitleBar instanceof BHTitleBar) {
                String appId = "";
                if (getPage() == null) {
                    CSLogger.error(LOG_TAG, "setSettingPopMenuItem: page is null");
                    GAJSAction.callbackFail(iJsCallback);
                    return false;
                }
                // The app id comes from the "appId" extra, as read in onCreate. A missing key fails
                // the action.
                Intent intent = getIntent();
                if (intent == null) {
                    CSLogger.error(LOG_TAG, "setSettingPopMenuItem: intent is null");
                    GAJSAction.callbackFail(iJsCallback);
                    return false;
                }
                Bundle intentBundle = intent.getExtras();
                if (intentBundle == null) {
                    CSLogger.error(LOG_TAG, "setSettingPopMenuItem: intent bundle is null");
                    GAJSAction.callbackFail(iJsCallback);
                    return false;
                }
                if (intentBundle.containsKey("appId")) {
                    appId = intentBundle.getString("appId");
                } else {
                    CSLogger.error(LOG_TAG, "setSettingPopMenuItem: cannot found appId from intent bundle");
                    GAJSAction.callbackFail(iJsCallback);
                    return false;
                }
                final String finalAppId = appId;
                final BHTitleBar titleBar = (BHTitleBar) mTitleBar;

                try {
                    JSONArray jMenus = null;
                    JSONArray jCustomMenus = null;
                    String addToNavigationBar = null;
                    // setSettingPopMenuItem fills the settings menus and a String
                    // addToNavigationBar. setCustomPopMenuItem fills only the custom menus. The
                    // list not filled stays null.
                    if (TextUtils.equals(name, "setSettingPopMenuItem")) {
                        if (params.containsKey("menus")) {
                            jMenus = params.getJSONArray("menus");
                        }
                        if (params.containsKey("addToNavigationBar")) {
                            Object o = params.get("addToNavigationBar");
                            if (o instanceof String) {
                                addToNavigationBar = (String) o;
                            }
                        }
                    } else if (TextUtils.equals(name, "setCustomPopMenuItem")) {
                        if (params.containsKey("menus")) {
                            jCustomMenus = params.getJSONArray("menus");
                        }
                    }


                    final JSONArray finalJMenus = jMenus;
                    final JSONArray finalJCustomMenus = jCustomMenus;
                    final String finalAddToNavigationBar = addToNavigationBar;

                    // Values are copied into finals and the title bar update is posted to the main
                    // loop, so it runs after call returns.
                    CommonUtil.postMainLoop(new Runnable() {
                        @Override
                        public void run() {
                            titleBar.setSettingPopMenuItem(finalJMenus, finalJCustomMenus, finalAddToNavigationBar, getPage(), finalAppId);
                        }
                    });
                } catch (Exception e) {
                    CSLogger.error(e);
                }
                // The caller reports success once the update is posted, even when parsing threw.
                return true;
            }
        } else if (TextUtils.equals(name, "updateTitleBar")) {
            // Only "LightContent" and "DarkContent" change the status bar text colour; any other
            // value is ignored.
            if (params.containsKey("statusBarStyle")) {
                String sStatusBarStyle = params.getString("statusBarStyle");
                CommonUtil.postMainLoop(new Runnable() {
                    @Override
                    public void run() {
                        if ("LightContent".equals(sStatusBarStyle)) {
                            statusBarController.updateStatusBarFrontColorByJSAPI(StatusBarController.JSStatusBarColorFrontColor.JSAPI_LIGHT_CONTENT);
                        } else if ("DarkContent".equals(sStatusBarStyle)) {
                            statusBarController.updateStatusBarFrontColorByJSAPI(StatusBarController.JSStatusBarColorFrontColor.JSAPI_DARK_CONTENT);
                        }

                    }
                });
            }

            if (mTitleBar instanceof BHTitleBar) {
                final BHTitleBar bhTitleBar = (BHTitleBar) mTitleBar;
                CommonUtil.postMainLoop(new Runnable() {
                    @Override
                    public void run() {
                        if (params.containsKey("backgroundColor")) {
                            String sBackgroundColor = params.getString("backgroundColor");
                            if (!TextUtils.isEmpty(sBackgroundColor)) {
                                // This also runs on the main loop. A bad colour string is logged
                                // and leaves the status bar colour as it is.
                                try {
                                    int backgroundColor = Color.parseColor(sBackgroundColor);
                                    statusBarController.updateStatusBarBackgroundColor(backgroundColor);
                                } catch (IllegalArgumentException e) {
                                    CSLogger.error(e);
                                }
                            }
                        }
                        // The title bar receives the whole params object, after any background
                        // colour has been applied.
                        bhTitleBar.updateTitleBar(params);
                    }
                });
            }
            // As for the menus, the caller reports success once the update is posted.
            return true;
        } else if (TextUtils.equals(name, "stopPullDownRefresh")) {
            if (container != null) {
                container.stopPullDownRefresh();
            }
            // The caller reports success once the stop is issued.
            return true;
        }

        // Reached by unknown names and by handled names whose checks failed.
        GAJSAction.callbackFail(iJsCallback);
        return false;
    }

    /**
     * Events are dropped when there is no container; the theme change callback sends through here.
     */
    @Override
    public void sendEvent(String name, JSONObject params, ACIJSCallback iJsCallback) {
        if (container != null) {
            container.sendEvent(name, params, iJsCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The task model is obtained right after super.onDestroy and posted last, after all
        // cleanup.
        TaskModel destroyTaskModel = TaskManager.INSTANCE.obtainB2HTaskModel("SCENE_DESTROY_TASK", taskRecordId, viewSeqStr);

        CSLogger.info(LOG_TAG, "onDestroy");
        if (mTitleBar instanceof BHTitleBar) {
            ((BHTitleBar) mTitleBar).destroy();
        }
        if (mBlock != null) {
            AUTokenManager.unregisterUiModeChange(mBlock);
        }

        if (this.app != null){
            // This pop is paired with the push in onCreate, using the same page info.
            this.app.addTrackPage(new TrackPagePop(this.pageInfo.getPageId(), b2hPage));
        }

        if (b2HScene != null) {
            b2HScene.onPageDestroy();
        }

        container.destroy();
        mDestroy = true;
        // isFinishing is false when destruction did not start from finish. In that case finish
        // still runs the closeFinish and superClose path.
        if (!isFinishing()) {
            finish();
        }

        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(destroyTaskModel);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The appear task is posted after the container and scene have been told about the resume.
        TaskModel appearTaskModel = TaskManager.INSTANCE.obtainB2HTaskModel("SCENE_APPEAR_TASK", taskRecordId, viewSeqStr);

        CSLogger.info(LOG_TAG, "onResume");
        if(container != null){
            CSLogger.info(LOG_TAG, "sendLifeCycle CNKSendEventShow");
            container.sendLifeCycle("pageResume");
        }
        if (b2HScene != null) {
            b2HScene.onPageResume();
        }

        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(appearTaskModel);
        // The app's monitor is kept under its engine id; without an app the id is empty.
        B2HMonitorManager.getInstance().onPageResume(this.app != null ? this.app.getAppEngineId() : "", pageInfo.getPageId());
    }

    @Override
    protected void onPause() {
        // Closes the record opened in onCreate, under the same pageStart constant, before
        // super.onPause. The biz code, page id and app id come from pageInfo.
        CNKPerformance.pageEnd(new PerformanceInfo(CNKPerformanceConstants.pageStart, this.pageInfo.getBizCode(), this.pageInfo.getPageId(), this.pageInfo.getAppId(), null));

        super.onPause();

        TaskModel disAppearTaskModel = TaskManager.INSTANCE.obtainB2HTaskModel("SCENE_DISAPPEAR_TASK", taskRecordId, viewSeqStr);

        CSLogger.info(LOG_TAG, "onPause");

        // Dialog pages turn off the pause transition by passing 0 for both animations.
        if (TextUtils.equals(mAnimType, "dialog")) {
            overridePendingTransition(0, 0);
        }
        if (container != null) {
            CSLogger.info(LOG_TAG, "sendLifeCycle CNKSendEventHide");
            container.sendLifeCycle("pagePause");
        }
        if (b2HScene != null) {
            b2HScene.onPagePause();
        }

        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(disAppearTaskModel);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CSLogger.info(LOG_TAG, "onStop");
        if (container != null) {
            CSLogger.info(LOG_TAG, "sendLifeCycle CNKSendEventStop");
            // Only the container hears about the stop; the scene and task tracker are not told.
            container.sendLifeCycle("pageStop");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CSLogger.info(LOG_TAG, "onConfigurationChanged");
        // When the switch is on for this app, the new screen size in dp is converted to px for the
        // container. For example, 411 dp at density 2.625 gives 1079 px. Otherwise reloadUI
        // rebuilds the views, which does nothing in present mode.
        if (page != null && SwitchUtils.enableUpdateFrameOnConfigChanged(page.getAppId())) {
            if (container != null) {
                CSLogger.info(LOG_TAG, "onConfigurationChanged to container");
                int pxWidth = dpToPx(newConfig.screenWidthDp);
                int pxHeight = dpToPx(newConfig.screenHeightDp);
                container.onConfigurationChanged(pxWidth, pxHeight);
            }
        } else {
            reloadUI();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        CSLogger.info(LOG_TAG, "onPictureInPictureModeChanged");
        // Entering or leaving picture-in-picture always resizes the root frame to the new screen
        // size in px.
        int pxWidth = dpToPx(newConfig.screenWidthDp);
        int pxHeight = dpToPx(newConfig.screenHeightDp);
        updateRootFrame(pxWidth, pxHeight);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only when a RVNativePermissionRequestProxy is registered with
        // RVProxy.
        RVNativePermissionRequestProxy proxy = RVProxy.get(RVNativePermissionRequestProxy.class);
        if (proxy != null) {
            proxy.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A pass-through to the container that does nothing when there is no container.
     */
    public void updateAdViewHeight(int height) {
        if (container != null) {
            container.updateAdViewHeight(height);
        }
    }

    /**
     * Returns null when there is no container.
     */
    public JSONObject getPromotionBizParams() {
        return container != null ? container.getPromotionBizParams() : null;
    }

    /**
     * Returns "" when there is no container, otherwise the container's instance id.
     */
    public String getInstanceId() {
        return container != null ? container.getInstanceId() : "";
    }

    @Override
    public View findViewForItem(CNKIItem cnkiItem) {
        return null;
    }

    /**
     * Gives code that holds this object as a GAIActivity, such as the page bound in onCreate,
     * access to the Android activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public void loadError(Map<String, Object> map, Error error) {

    }

    public void createEngine() {
    }
}
