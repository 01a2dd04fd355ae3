/*
 * Runs one micro app from its start extras to its pages and through its teardown. onCreate reads
 * the extras, sets up the tracker, the ANR and foreground/background listeners and the session,
 * and then picks where the bundle comes from: a debug rollback, a playground package, a saved
 * preview, or an update through BundlePkgManager that ACMicroApp$2 answers. unTarPkg builds the
 * package, and launchApp registers the app's biz with the card service. launchApp then blocks
 * until the render reports its engine id through setAppEngineId, starts the monitor and opens the
 * first page through startPage. Pages reach ACAppCache through that engine id, and gmrBizCode keys
 * the session, the card service biz and page preloading. onDestroy posts a cleanup that undoes
 * each step that was reached.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.taskwatch.TaskManager;
import com.alibaba.xriver.android.taskwatch.TaskModel;
import com.alipay.android.phone.xriver.bundlex.component.B2HComponentInfo;
import com.alipay.android.phone.xriver.bundlex.component.B2HComponentManager;
import com.alipay.android.phone.xriver.bundlex.devtools.DevSettingManager;
import com.alipay.android.phone.xriver.bundlex.module.B2HPackage;
import com.alipay.android.phone.xriver.bundlex.module.NativeModule;
import com.alipay.android.phone.xriver.bundlex.module.NativeModuleRegistry;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.render.ACPkg;
import com.alipay.android.phone.xriver.bundlex.render.B2HPageLoadManagerImpl;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.render.IB2HPageLoadManager;
import com.alipay.android.phone.xriver.bundlex.resource.AppPackageManager;
import com.alipay.android.phone.xriver.bundlex.resource.B2HFrameworkPkg;
import com.alipay.android.phone.xriver.bundlex.resource.BundleInfo;
import com.alipay.android.phone.xriver.bundlex.resource.BundlePkgManager;
import com.alipay.android.phone.xriver.bundlex.resource.CustomPkgStrategy;
import com.alipay.android.phone.xriver.bundlex.resource.PkgStrategy;
import com.alipay.android.phone.xriver.bundlex.session.B2HSession;
import com.alipay.android.phone.xriver.bundlex.session.B2HSessionManager;
import com.alipay.android.phone.xriver.bundlex.track.AppTracker;
import com.alipay.android.phone.xriver.bundlex.track.TrackEvent;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventAppCreate;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventAppDestroy;
import com.alipay.android.phone.xriver.bundlex.track.TrackEventError;
import com.alipay.android.phone.xriver.bundlex.track.TrackPage;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.BundleUtils;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.WorkletUtil;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.android.phone.xriver.bundlex.worklet.WorkletInitializer;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSEngineExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSService;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.common.anr.ANRExtraInfo;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.cube.container.kernel.render.CNKRender;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The micro app the host starts for an app id: it loads the app's bundle, launches the app render
 * on the card engine and opens the app's pages. It holds no anonymous or inner classes, because its
 * tasks and listeners are the top-level ACMicroApp$N classes.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp extends ActivityApplication implements ACMicroAppInterface {
    private static final String TAG = "ACMicroApp";
    /** The render type the app registers on its card engine. */
    private static final String APP_TPL_TYPE = "app";
    /**
     * Upper bound on how long launchApp waits for setAppEngineId before it opens the error page.
     */
    private static final int RENDER_LAUNCH_TIMEOUT_SECONDS = 10;

    /**
     * Shared by every task model, the tracker, the session and each page intent of this start.
     * Each start generates it again unless the extras supply one.
     */
    public String taskRecordId = "";
    public ACPkg appPkg;
    /**
     * Every start extra copied as-is; it is passed to the render, to the monitor and through
     * getLaunchParams.
     */
    public Map<String, Object> launchParams = new HashMap<>();
    public boolean startFromPlayground;
    public boolean actAlive;
    public boolean enableWorkletFunction;

    private Bundle startExtras;
    private String appEngineId = "";
    private CNKRender appRender;
    private NativeModuleRegistry moduleRegistry;
    private final B2HComponentManager componentManager = new B2HComponentManager();
    private IB2HPageLoadManager pageLoadManager;
    private AppTracker appTracker;
    /**
     * Only the String values of the start param "prefetchData" are kept here.
     */
    private final Map<String, String> prefetchData = new HashMap<>();
    /**
     * Always "b2h_" plus the app id, for example "b2h_A1" for app "A1".
     */
    private String gmrBizCode = "";
    /** The identifier the card service gave the app's biz registration. */
    private String bizIdentifier;
    private String ga = "";
    private ACMicroApp$7 anrListener;
    private ACMicroApp$8 fgBgCallback;
    /** Counted down when the app render has launched and given the app its engine id. */
    private final CountDownLatch renderLaunched = new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle extras) {
        // A null Bundle is replaced by an empty one so that every later getString call has a
        // target.
        startExtras = extras != null ? extras : new Bundle();
        launchParams = bundleToMap(startExtras);
        String appId = getAppId();
        // When the extras carry no id, one is made from the app id and the start time, for example
        // "A1_1700000000000".
        taskRecordId = startExtras.getString("taskRecordId", appId + "_" + System.currentTimeMillis());
        gmrBizCode = "b2h_" + appId;
        ga = startExtras.getString("ga", "");
        // the host hands the data it prefetched for this start as the start param "prefetchData" (a JSON object; other text leaves it empty)
        JSONObject prefetched = JSONUtils.parseObject(startExtras.getString("prefetchData"));
        if (prefetched != null) {
            for (Map.Entry<String, Object> entry : prefetched.entrySet()) {
                // Non-String values, such as nested objects or numbers, are dropped.
                if (entry.getValue() instanceof String) {
                    prefetchData.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        enableWorkletFunction = WorkletUtil.enableWorkletFunction(appId);
        CSLogger.info(TAG, "onCreate " + appId + " taskRecordId " + taskRecordId);

        B2HInit.INSTANCE.initAsync(getMicroApplicationContext().getApplicationContext(), appId);
        appTracker = new AppTracker(appId, taskRecordId);
        appTracker.addTrackEvent(new TrackEventAppCreate(appId, launchParams, bundleToMap(getSceneParams())));
        pageLoadManager = new B2HPageLoadManagerImpl(this);
        anrListener = new ACMicroApp$7(this);
        ANRExtraInfo.registerListener(anrListener);
        fgBgCallback = new ACMicroApp$8(this);
        ProcessFgBgWatcher.getInstance().registerCallback(fgBgCallback);
        // The session is registered before any package loading starts, so later steps can find it
        // by gmrBizCode.
        B2HSessionManager.INSTANCE.putB2HSession(gmrBizCode, new B2HSession(startExtras, gmrBizCode, taskRecordId));
        B2HThreadUtil.postUrgent(new ACMicroApp$1(this));

        TaskModel startTask = TaskManager.INSTANCE.obtainB2HTaskModel("APP_START_TASK", taskRecordId, "0");
        // None of the dev branches can run unless H5Utils reports a debug build; otherwise the
        // bundle is always loaded through loadAppPkg.
        DevSettingManager devSetting = H5Utils.isDebug() ? DevSettingManager.getInstance() : null;
        if (devSetting != null && "scan_verify_rollback".equals(startExtras.getString("__devFrom"))) {
            // a rollback start removes the debug package saved for the app, closes the app and says so
            devSetting.deleteDevSettingParams(this, appId);
        } else if (devSetting != null && launchParams.containsKey("playgroundPathId")) {
            downloadPlaygroundPkg(startTask);
        } else if (devSetting != null && devSetting.isPreview(appId, startExtras)) {
            // a debug package saved for the app is started instead of its installed bundle
            new ACMicroApp$4(this, startTask).onFinish(devSetting.getPathForApp(appId));
        } else {
            loadAppPkg();
        }
    }

    public void onReady(Bundle extras) {
        CSLogger.info(TAG, "onReady " + getAppId());
    }

    @Override
    protected void onStart() {
        CSLogger.info(TAG, "onStart " + getAppId());
    }

    /**
     * A running app started again is reused unless its tracker or the biz says it must start anew;
     * then it is destroyed and started with the new extras.
     */
    @Override
    protected void onRestart(Bundle extras) {
        // The running instance is kept only when the tracker exists, shouldRestart returns true
        // and B2HCanRestart agrees. B2HCanRestart always returns true here, so a subclass can veto
        // the reuse.
        if (appTracker != null && appTracker.shouldRestart() && B2HCanRestart(appTracker.genCanRestartParams())) {
            CSLogger.info(TAG, "onRestart reuse " + getAppId());
            return;
        }
        CSLogger.info(TAG, "onRestart start anew " + getAppId());
        // The app id is read before destroy, because it is still needed for the new start
        // afterwards.
        String appId = getAppId();
        destroy(extras);
        getMicroApplicationContext().startApp(null, appId, extras);
    }

    @Override
    protected void onStop() {
        CSLogger.info(TAG, "onStop " + getAppId());
    }

    @Override
    protected void onDestroy(Bundle extras) {
        CSLogger.info(TAG, "onDestroy " + getAppId());
        // The destroy event is recorded right away, while the teardown itself is posted to an
        // urgent thread.
        appTracker.addTrackEvent(new TrackEventAppDestroy(getAppId(), System.currentTimeMillis()));
        B2HThreadUtil.postUrgent(new ACMicroApp$$ExternalSyntheticLambda2(this));
    }

    @Override
    public String getEntryClassName() {
        return null;
    }

    /**
     * Hook for subclasses; the default allows reuse whenever the tracker asks for it.
     */
    protected boolean B2HCanRestart(JSONObject obj) {
        return true;
    }

    /**
     * A subclass may hand its own package strategy; the default leaves the bundle manager's.
     */
    protected CustomPkgStrategy getPkgStrategy(Bundle params) {
        // Disabled is true here, so loadAppPkg falls back to BundlePkgManager. A subclass has to
        // return disabled false together with a non-null strategy for its own strategy to be used.
        return new CustomPkgStrategy(true, null);
    }

    /** Reads the appx startup config once, off the main thread (ACMicroApp$1), so later readers find it cached. */
    public String getLoadAppxSwitchConfig() {
        return ConfigUtilsCache.INSTANCE.getLoadAppxSwitchConfig();
    }

    // ---- package loading ----

    private void loadAppPkg() {
        B2HThreadUtil.postUrgent(new ACMicroApp$$ExternalSyntheticLambda1(this));
    }

    void _lambda$loadAppPkg$1$com_alipay_android_phone_xriver_bundlex_ACMicroApp() {
        String appId = getAppId();
        // Both task models share taskRecordId. The load task is posted by ACMicroApp$2 when the
        // update ends, and the start task only once launchApp succeeds.
        TaskModel loadTask = TaskManager.INSTANCE.obtainB2HTaskModel("APP_LOAD_PKG_TASK", taskRecordId, "0");
        TaskModel startTask = TaskManager.INSTANCE.obtainB2HTaskModel("APP_START_TASK", taskRecordId, "0");
        CustomPkgStrategy custom = getPkgStrategy(startExtras);
        // The custom strategy wins only when it is enabled and non-null; otherwise the bundle
        // manager derives one from the start extras.
        PkgStrategy strategy = !custom.getDisabled() && custom.getPkgStrategy() != null
                ? custom.getPkgStrategy() : BundlePkgManager.INSTANCE.getPkgStrategy(startExtras);
        // The strategy's minimum version and timeout govern the update, and the callback decides
        // between the new bundle, the installed one and the error page.
        BundlePkgManager.INSTANCE.updateBundleByAppId(appId, strategy.getMinVersion(), strategy.getUpdateTimeout(),
                new ACMicroApp$2(this, loadTask, startTask, strategy), strategy);
    }

    /**
     * The playground package is fetched by the dev tools; ACMicroApp$4 unpacks it or opens the
     * error page.
     */
    private void downloadPlaygroundPkg(TaskModel taskModel) {
        // String.valueOf turns a null value into the text "null", which names no file, so the
        // callback is then given null.
        String path = String.valueOf(launchParams.get("playgroundPathId"));
        ACMicroApp$4 callback = new ACMicroApp$4(this, taskModel);
        // The path is saved for later starts only in a debug build and only when it is an existing
        // file.
        if (H5Utils.isDebug() && new java.io.File(path).isFile()) {
            // kept for the app's later starts, until a rollback start removes it
            DevSettingManager.getInstance().saveDevSettingParams(getAppId(), startExtras, path);
            DevSettingManager.getInstance().showDevSettingSuccess(getAppId(), launchParams);
        }
        callback.onFinish(new java.io.File(path).isFile() ? path : null);
    }

    /**
     * Unpacks the bundle on an urgent thread (ACMicroApp$3); the launch then reads the package,
     * which waits for the untar to finish.
     */
    void unTarPkg(BundleInfo bundleInfo, TaskModel taskModel) {
        CSLogger.info(TAG, "unTarPkg " + bundleInfo);
        // Either branch leaves appPkg set before launchApp reads it.
        if (SwitchUtils.enableAppPkgLruCache()) {
            // the package cache gives the app's package (a cached one, or a new one whose untar it posts)
            appPkg = AppPackageManager.INSTANCE.unTarBundle(bundleInfo);
        } else {
            // A fresh package for this app, whose untar result map is filled by the task posted
            // below.
            ACPkg pkg = new ACPkg();
            pkg.appId = getAppId();
            pkg.setBundleInfo(bundleInfo);
            pkg.unTarResult = new java.util.concurrent.ConcurrentHashMap<>();
            appPkg = pkg;
            B2HThreadUtil.postUrgent(new ACMicroApp$3(this, bundleInfo));
        }
        // Readers of the package wait for the untar instead of seeing an empty package.
        appPkg.jsResOnMainThread = true;
        // Runs in the calling thread right after the untar is started, not after it finishes.
        launchApp(taskModel);
    }

    /**
     * Launches the app render with the bundle's JS and configuration, then opens the first page.
     */
    private void launchApp(TaskModel taskModel) {
        // Every step that fails here, or inside the try block below, opens the error page and
        // leaves the start task unposted.
        Object manifest = appPkg.getResource("bundle.json");
        if (!(manifest instanceof JSONObject)) {
            CSLogger.error(TAG, "bundle.json is missing in " + appPkg.getBundleInfo());
            startErrorPage(taskModel);
            return;
        }
        JSONObject bundleJson = (JSONObject) manifest;
        // bundle.json's "main" names the JS resource, which must come back as raw bytes; a null or
        // text resource counts as missing.
        Object bundleJs = appPkg.getResource(bundleJson.getString("main"));
        if (!(bundleJs instanceof byte[])) {
            CSLogger.error(TAG, "bundle JS is missing: " + bundleJson.getString("main"));
            startErrorPage(taskModel);
            return;
        }
        // Worklets are started only for a "yes" value, compared without case.
        if ("yes".equalsIgnoreCase(bundleJson.getString("needWorklet"))) {
            WorkletInitializer.INSTANCE.initXriverWithWorkerAsync(getMicroApplicationContext().getApplicationContext());
        }
        // This must come before createLaunchOptions, which builds its "widgets" option from the
        // registered components.
        registerComponents(bundleJson);
        try {
            CSService service = getCardService();
            CSServiceConfig config = new CSServiceConfig.Builder().setBizCode(gmrBizCode)
                    .setLaunchOptions(createLaunchOptions(bundleJson, (byte[]) bundleJs))
                    .setLaunchConfig(createLaunchConfig(bundleJson)).build();
            // The identifier is kept so that the teardown can destroy this biz registration. While
            // it is null, no destroyBiz call is made.
            bizIdentifier = service.registerWithConfig(config);
            service.prepareRenderForBiz(gmrBizCode, APP_TPL_TYPE);
            // Blocks the calling thread until setAppEngineId counts the latch down. A timeout
            // throws here so that it takes the same error path as a registration failure or an
            // interrupted wait.
            if (!renderLaunched.await(RENDER_LAUNCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IllegalStateException("app render did not launch in time");
            }
        } catch (Exception e) {
            CSLogger.error(TAG, "launch app render failed: " + e);
            startErrorPage(taskModel);
            return;
        }
        // Reached only when the render has launched, so appEngineId is set for the monitor and for
        // the first page's instanceId.
        TaskManager.INSTANCE.obtainB2HTaskTracker().postTask(taskModel);
        startMonitor();
        Map<String, Object> firstPage = new HashMap<>();
        // The first page is bundle.json's "entry", styled by its "window" object (or "{}"), opened
        // without animation and with no JS callback.
        firstPage.put("url", bundleJson.getString("entry"));
        firstPage.put("style", bundleJson.getJSONObject("window") != null ? bundleJson.getJSONObject("window").toJSONString() : "{}");
        firstPage.put("animationType", "none");
        startPage(firstPage, null);
        // The check is run only when its switch is on.
        if (SwitchUtils.enableNoPageCheck()) {
            appTracker.checkIfAppNoPage();
        }
    }

    /** The app's monitor is kept under its engine id, the key every report of the app uses. */
    private void startMonitor() {
        B2HMonitorManager monitorManager = B2HMonitorManager.getInstance();
        monitorManager.initMonitor(appEngineId);
        monitorManager.setAppCommonParams(appEngineId, "appId", getAppId());
        monitorManager.setAppCommonParams(appEngineId, "version", appPkg.getBundleInfo() != null ? appPkg.getBundleInfo().getVersion() : "");
        monitorManager.setAppCommonParams(appEngineId, "launchParams", startExtras);
        monitorManager.setAppCommonParams(appEngineId, "sourceId", startExtras.getString("sourceId"));
        monitorManager.logAppVisited(appEngineId);
    }

    /**
     * Each option is wrapped by option() as {"value": v}, so the bytes, the micro app itself and
     * the lists are passed as objects rather than text.
     */
    private Map<String, org.json.JSONObject> createLaunchOptions(JSONObject bundleJson, byte[] bundleJs) throws org.json.JSONException {
        Map<String, org.json.JSONObject> options = new HashMap<>();
        options.put("appId", option(getAppId()));
        options.put("bundleJS", option(bundleJs));
        options.put("bundleType", option("byteCode"));
        options.put("frameworkJS", option(B2HFrameworkPkg.getFrameworkJSFile(getAppId(), taskRecordId)));
        // A bundle.json without "needWorklet" is launched with "no".
        options.put("needWorklet", option(bundleJson.getString("needWorklet") != null ? bundleJson.getString("needWorklet") : "no"));
        options.put("microApp", option(this));
        ArrayList<B2HComponentInfo> widgets = new ArrayList<>();
        // With no declared components, the list is empty.
        for (String tag : componentManager.getTagList()) {
            widgets.add(componentManager.getComponentInfo(tag));
        }
        options.put("widgets", option(widgets));
        options.put("launchParams", option(launchParams));
        return options;
    }

    /**
     * Shared wrapper for every launch option; the value is stored under the single key "value".
     */
    private static org.json.JSONObject option(Object value) throws org.json.JSONException {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        jsonObject.put("value", value);
        return jsonObject;
    }

    /** The render reads the page widgets from config "page"; bundle.json's "config" is handed on. */
    private Map<String, Object> createLaunchConfig(JSONObject bundleJson) throws org.json.JSONException {
        Map<String, Object> config = new HashMap<>();
        JSONObject appConfig = bundleJson.getJSONObject("config");
        if (appConfig != null) {
            for (Map.Entry<String, Object> entry : appConfig.entrySet()) {
                Object value = entry.getValue();
                // fastjson objects are rebuilt as org.json objects through their JSON text, and
                // other values go on unchanged. For example, {"page":{"a":1},"x":"y"} yields an
                // org.json object for "page" and the string "y" for "x".
                config.put(entry.getKey(), value instanceof JSONObject ? new org.json.JSONObject(((JSONObject) value).toJSONString()) : value);
            }
        }
        return config;
    }

    /** Components declared in bundle.json: [{"tag", "className", "wrapSize"}]. */
    private void registerComponents(JSONObject bundleJson) {
        com.alibaba.fastjson.JSONArray components = bundleJson.getJSONArray("components");
        // A bundle.json without "components" registers nothing.
        if (components == null) {
            return;
        }
        ArrayList<B2HComponentInfo> infos = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            JSONObject component = components.getJSONObject(i);
            // A missing "wrapSize" reads as false.
            infos.add(new B2HComponentInfo(component.getString("tag"), component.getString("className"), component.getBooleanValue("wrapSize")));
        }
        componentManager.registerComponents(infos);
    }

    void startErrorPage(TaskModel taskModel) {
        CSLogger.error(TAG, "startErrorPage " + getAppId());
        // recorded, so that the app's next start restarts it instead of reusing it
        addTrackEvent(new TrackEventError("app start failed"));
        // The error page is always opened on the main thread, whichever thread reported the
        // failure.
        ExecutorUtils.runOnMain(new ACMicroApp$$ExternalSyntheticLambda0(this));
    }

    /**
     * The error page is a page activity whose params name no app instance: its container then
     * shows the error view.
     */
    void _lambda$startErrorPage$2$com_alipay_android_phone_xriver_bundlex_ACMicroApp() {
        Intent intent = new Intent();
        // Because urlParams is "{}" and pageId is empty, no instanceId reaches the page. The null
        // openType and the empty params map mean a plain page.
        intent.putExtra("taskRecordId", taskRecordId);
        intent.putExtra("appId", getAppId());
        intent.putExtra("pageId", "");
        intent.putExtra("style", "{}");
        intent.putExtra("urlParams", "{}");
        new ACMicroApp$5(this, intent, null, new HashMap<String, Object>()).run();
    }

    void _lambda$onDestroy$0$com_alipay_android_phone_xriver_bundlex_ACMicroApp() {
        // Each cleanup step is guarded, so an app whose launch stopped early can still be torn
        // down.
        if (appRender instanceof CNKAppRender) {
            ((CNKAppRender) appRender).destory();
        }
        // The engine id stays empty when the render never launched, and then there is no cache or
        // monitor entry to remove.
        if (!TextUtils.isEmpty(appEngineId)) {
            ACAppCache.INSTANCE.removeApp(appEngineId);
            B2HMonitorManager.getInstance().leaveApp(appEngineId);
        }
        B2HSessionManager.INSTANCE.removeB2HSession(gmrBizCode);
        if (bizIdentifier != null) {
            // A failed destroyBiz is only logged, so the listener and package cleanup below still
            // run.
            try {
                getCardService().destroyBiz(gmrBizCode, bizIdentifier);
            } catch (CSException e) {
                CSLogger.error(TAG, "destroyBiz failed: " + e.getMessage());
            }
        }
        if (anrListener != null) {
            ANRExtraInfo.unregisterListener(anrListener);
        }
        if (fgBgCallback != null) {
            ProcessFgBgWatcher.getInstance().unregisterCallback(fgBgCallback);
        }
        if (appPkg != null) {
            appPkg.destroy();
        }
    }

    // ---- pages ----

    /** The style's "openType": "push", "present" or "dialog"; anything else opens a plain page. */
    public Class<?> getActivityClass(String openType) {
        // Matching ignores case; null or an unknown value opens CSGAPageActivity.
        if ("present".equalsIgnoreCase(openType)) {
            return CSGAPresentActivity.class;
        } else if ("dialog".equalsIgnoreCase(openType)) {
            return CSGADialogActivity.class;
        } else if ("push".equalsIgnoreCase(openType)) {
            return CSGAPushActivity.class;
        }
        return CSGAPageActivity.class;
    }

    public void startActivity(Activity activity, Intent intent) {
        // Records that a page activity has been started for this app.
        actAlive = true;
        // Started through the micro app context, so the activity counts toward this app's active
        // activities.
        getMicroApplicationContext().startActivity(this, intent);
    }

    /**
     * Opens a page of the app: "url" is the page path with an optional "?query", whose pairs join
     * the page's urlParams; "style" the page style (JSON); "params" extra page params. The page
     * finds the app by the instanceId in its urlParams.
     */
    @Override
    public void startPage(Map<String, Object> params, ACIJSCallback jsCallback) {
        // Without "url" the "pageId" entry is used; when both are missing, String.valueOf yields
        // the text "null".
        String url = params.get("url") != null ? String.valueOf(params.get("url")) : String.valueOf(params.get("pageId"));
        String query = "";
        // For example, "pages/home?tab=2&x=a" becomes url "pages/home" and query "tab=2&x=a",
        // which gives urlParams {"tab":"2","x":"a"}.
        int queryStart = url.indexOf('?');
        if (queryStart >= 0) {
            query = url.substring(queryStart + 1);
            url = url.substring(0, queryStart);
        }
        Object styleValue = params.get("style");
        // A non-String style, such as a Map, is serialized to JSON, and a missing style becomes
        // "{}".
        String style = styleValue == null ? "{}" : (styleValue instanceof String ? (String) styleValue : JSONObject.toJSONString(styleValue));
        JSONObject urlParams = new JSONObject();
        // An empty query sets no query at all, so the loop below adds no names.
        Uri pageUri = new Uri.Builder().encodedQuery(TextUtils.isEmpty(query) ? null : query).build();
        for (String name : pageUri.getQueryParameterNames()) {
            urlParams.put(name, pageUri.getQueryParameter(name));
        }
        if (params.get("params") instanceof Map) {
            // Entries from "params" overwrite query pairs of the same name.
            urlParams.putAll((Map<String, Object>) params.get("params"));
        }
        // The page finds its app through ACAppCache, which keeps the app under its engine id.
        urlParams.put("instanceId", appEngineId);
        urlParams.put("startTime", String.valueOf(System.currentTimeMillis()));
        urlParams.put("supportDarkMode", Boolean.TRUE);
        // For example, "A1_pages/home_1700000000000"; the time part keeps repeated openings of the
        // same page apart.
        urlParams.put("pageUniqueId", getAppId() + "_" + url + "_" + System.currentTimeMillis());
        // An app whose bundle.json asks for SPM isolation has its pages' scenes report through the isolated tracker.
        if (BundleUtils.INSTANCE.enableSpmIsolation(appPkg)) {
            urlParams.put("spmIsolation", Boolean.TRUE);
        }
        // With worker/render separation the page is loaded ahead through the page-load manager,
        // which hands it to the page's container by pageUniqueId.
        if (SwitchUtils.enableWorkerRenderSeparate4AppId(getAppId())) {
            pageLoadManager.invokePageLoadAsync(gmrBizCode, url, urlParams, style, getMicroApplicationContext().getApplicationContext());
        }
        JSONObject styleJson = JSONObject.parseObject(style);
        // "openType" wins over "type". For example, {"type":"dialog"} opens a dialog activity, and
        // a style with neither key passes null, which means a plain page.
        String openType = styleJson == null ? null : styleJson.containsKey("openType") ? styleJson.getString("openType") : styleJson.getString("type");

        Intent intent = new Intent();
        intent.putExtra("taskRecordId", taskRecordId);
        // The number of this app's active activities at the moment the intent is built.
        intent.putExtra("viewSeqStr", String.valueOf(getActiveActivityCount()));
        intent.putExtra("pageId", url);
        intent.putExtra("supportDarkMode", true);
        intent.putExtra("query", query);
        intent.putExtra("appId", getAppId());
        intent.putExtra("style", style);
        intent.putExtra("ga", getGA());
        intent.putExtra("urlParams", urlParams.toJSONString());
        // The activity is launched on the main thread, with the original params passed along
        // beside the intent.
        ExecutorUtils.runOnMain(new ACMicroApp$5(this, intent, openType, params));
    }

    public Class<? extends NativeModule>[] getNativeModuleList() {
        // No native modules by default; subclasses return their own.
        return new Class[0];
    }

    // ---- ACMicroAppInterface ----

    @Override
    public void setModuleRegistry(NativeModuleRegistry registry) {
        this.moduleRegistry = registry;
    }

    public NativeModuleRegistry getModuleRegistry() {
        return moduleRegistry;
    }

    @Override
    public String getAppEngineId() {
        return appEngineId;
    }

    @Override
    public void setAppEngineId(String appEngineId) {
        this.appEngineId = appEngineId;
        // Releases the wait in launchApp. The latch is single-use, so later calls update only the
        // id.
        renderLaunched.countDown();
    }

    @Override
    public void setAppRender(CNKRender appRender) {
        this.appRender = appRender;
    }

    @Override
    public CNKRender getAppRender() {
        return appRender;
    }

    @Override
    public B2HPackage getB2HPackage() {
        // A new package object is returned on every call.
        return new ACMicroApp$6(this);
    }

    @Override
    public String getId() {
        return getAppId();
    }

    @Override
    public void sendAppEvent(String eventName, Map<String, Object> eventParam) {
        // Events are dropped when the render is missing or is not a CNKAppRender.
        if (appRender instanceof CNKAppRender) {
            ((CNKAppRender) appRender).sendAppJSEvent(eventName, eventParam);
        }
    }

    @Override
    public void destroyApp() {
        // Passing null destroys the app with no extras.
        destroy(null);
    }

    @Override
    public Map<String, Object> getLaunchParams() {
        return launchParams;
    }

    @Override
    public String getGA() {
        return ga;
    }

    @Override
    public ACPkg getPkg() {
        return appPkg;
    }

    @Override
    public Map<String, String> getPrefetchData() {
        return prefetchData;
    }

    @Override
    public String getGmrBizCode() {
        return gmrBizCode;
    }

    @Override
    public B2HComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public void addTrackEvent(TrackEvent event) {
        if (appTracker != null) {
            appTracker.addTrackEvent(event);
        }
    }

    @Override
    public void addTrackPage(TrackPage page) {
        if (appTracker != null) {
            appTracker.addTrackPage(page);
        }
    }

    public AppTracker getAppTracker() {
        return appTracker;
    }

    @Override
    public IB2HPageLoadManager getPageLoadManager() {
        return pageLoadManager;
    }

    // ---- card service: the host's card service serves this app's biz ----

    private CSService getCardService() {
        // The host's card service is looked up by interface name on every call rather than cached.
        return (CSService) getMicroApplicationContext().findServiceByInterface(CSService.class.getName());
    }

    public void setEngineExceptionListenerForBiz(String bizCode, CSEngineExceptionListener listener) throws CSException {
        getCardService().setEngineExceptionListenerForBiz(bizCode, listener);
    }

    public void registerCSCardProvider(String bizCode, CSCardProvider provider) throws CSException {
        getCardService().registerCSCardProvider(bizCode, provider);
    }

    public List<CSCardInstance> process(List<CSCard> cards, List<CSTemplateInfo> templates, CSProcessOption option) throws CSException {
        return getCardService().process(cards, templates, option);
    }

    public View getView(Activity activity, View view, String bizCode, CSCardInstance instance, CSEventListener listener,
                        Function0<Unit> pullRefresh, CSAutoLogHandler autoLogHandler) throws CSException {
        // The pull-refresh function is not passed on, and the service's listener slot after
        // autoLogHandler is given null.
        return getCardService().getView(activity, view, bizCode, instance, listener, autoLogHandler, null);
    }

    public CSStatisticsModel formatLog(CSStatisticsModel model) {
        // Default formatting returns the model unchanged; subclasses can rewrite it.
        return model;
    }

    /**
     * A null Bundle yields an empty map. Values are put in as the Bundle returns them, and no key
     * is renamed.
     */
    private static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
