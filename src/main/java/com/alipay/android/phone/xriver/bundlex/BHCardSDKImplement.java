/*
 * Serves the card SDK calls of one bizCode on top of the cube kernel. registerWithConfig must run
 * first: it builds the CNKEngine that prepareRenderForBiz, process and queryCNKEngine use, and
 * destroyBiz releases that engine along with the worker pool. process finds a template for each
 * card, creates a kernel render instance sized from the template info and records the instance
 * with the page or template instance manager. getView and bindView later take such an instance,
 * bind its listeners and place the app render's page view into the caller's container. The
 * exception listener and custom units live on this object and can be set before or after
 * registration.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSCardExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSCubeException;
import com.alipay.mobile.antcardsdk.api.CSDisplayHandler;
import com.alipay.mobile.antcardsdk.api.CSEngineExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSProcessProvider;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.base.CSCallback;
import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.impl.CSCardSDK;
import com.alipay.mobile.antcardsdk.impl.CSDownloadHelper;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngineLaunchParams;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.manager.CNKTPManager;
import com.alipay.mobile.cube.container.kernel.models.CNKModel;
import com.alipay.mobile.cube.container.kernel.render.CNKRender;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstanceCreateParams;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateRequest;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The card SDK of one bizCode. It owns the bizCode's CNKEngine, on which the app render ("app" →
 * CNKAppRender) is registered, launches renders on its own worker thread and turns cards into
 * CSCardInstanceImpl backed by kernel render instances.
 * It holds no anonymous or inner classes: its task and reject listener are the top-level
 * BHCardSDKImplement$1 and $2 classes.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHCardSDKImplement extends CSCardSDK {
    private static final String TAG = "BHCardSDKImplement";
    /** The render type of micro-app pages. */
    private static final String APP_TPL_TYPE = "app";

    /**
     * These fields are written by registration, the setters and destroyBiz and read by whichever
     * thread calls in next; methods copy them into a local once, so each call works with one
     * value.
     */
    private volatile String bizCode;
    private volatile CNKEngine engine;
    private volatile CSCardProvider cardProvider;
    private volatile CSEngineExceptionListener engineExceptionListener;
    /**
     * Units are only merged in and never removed; a repeated key keeps its newest value.
     */
    private final Map<String, Float> customUnits = new ConcurrentHashMap<>();
    /** The worker thread pool, made once on first use. */
    private final AtomicReference<ExecutorService> workerRef = new AtomicReference<>();

    public BHCardSDKImplement() {
        super();
    }

    /**
     * Creates the bizCode's engine with the app render and the launch params from the config. A
     * missing options or config map is given as an empty one.
     */
    @Override
    public void registerWithConfig(CSServiceConfig config) throws CSException {
        if (config == null) {
            throw new CSException("config is null!!!");
        }
        // bizCode is set before anything else, so log lines and the worker thread's name and
        // priority use it.
        bizCode = config.getBizCode();
        Context context = appContext();
        CNKEngine cnkEngine = new CNKEngine(context, bizCode);
        cnkEngine.registerRender(APP_TPL_TYPE, new CNKAppRender(context));
        CNKEngineLaunchParams launchParams = new CNKEngineLaunchParams();
        launchParams.bizCode = bizCode;
        // Only a String path option is used; any other value, or none, leaves the launch path
        // null.
        Object path = config.getOptions() != null ? config.getOptions().get("path") : null;
        launchParams.path = path instanceof String ? (String) path : null;
        launchParams.options = config.getLaunchOptions() != null ? config.getLaunchOptions() : new HashMap<>();
        launchParams.config = config.getLaunchConfig() != null ? config.getLaunchConfig() : new HashMap<>();
        cnkEngine.setLaunchParams(launchParams);
        // The engine is published only after its render and launch params are set, and before
        // applyExceptionListener, which reads this field to find the app render.
        engine = cnkEngine;
        applyExceptionListener();
        CSLogger.info(TAG, "registerWithConfig bizCode:" + bizCode);
    }

    @Override
    public void destroyBiz() {
        // The field is cleared before destroy, so calls arriving meanwhile fail in requireEngine
        // instead of reaching an engine being destroyed.
        CNKEngine cnkEngine = engine;
        engine = null;
        if (cnkEngine != null) {
            cnkEngine.destroy();
        }
        // Taking the pool out of workerRef makes the next prepareRenderForBiz build a fresh one;
        // shutdown still lets launches already queued run.
        ExecutorService worker = workerRef.getAndSet(null);
        if (worker != null) {
            worker.shutdown();
        }
        CSLogger.info(TAG, "destroyBiz bizCode:" + bizCode);
    }

    /** Launches the render of this type on the worker thread. */
    @Override
    public void prepareRenderForBiz(String renderType) throws CSException {
        // The engine read now is handed to the task, and an unregistered SDK throws CSException
        // here before anything is queued.
        CNKEngine cnkEngine = requireEngine();
        getWorker().execute(new BHCardSDKImplement$1(this, cnkEngine, renderType));
    }

    /**
     * Work the pool turned away still runs, here on the thread that handed it in.
     */
    void handleThreadPoolLoseTask(Runnable runnable) {
        CSLogger.warn(TAG, "worker rejected a task, running it on " + Thread.currentThread().getName());
        // A null task is only logged.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void registerCSCardProvider(CSCardProvider cardProvider) throws CSException {
        this.cardProvider = cardProvider;
    }

    @Override
    public void setEngineExceptionListenerForBiz(CSEngineExceptionListener listener) throws CSException {
        // A listener set before registration is applied when the engine is made; one set
        // afterwards is applied here.
        this.engineExceptionListener = listener;
        applyExceptionListener();
    }

    /**
     * One instance per non-null card, in order. A card whose template cannot be found, or whose
     * render instance cannot be made, still gets an instance, marked dirty. A card of an app render
     * that launched without an app session (a bizCode no app registered) is refused.
     */
    @Override
    public List<CSCardInstance> process(List<CSCard> cards, List<CSTemplateInfo> templateInfos, CSProcessOption option) throws CSException {
        CNKEngine cnkEngine = requireEngine();
        // The engine is checked before the option, so an unregistered SDK fails on that first.
        if (option == null) {
            throw new CSException("option is null");
        }
        List<CSCardInstance> result = new ArrayList<>();
        if (cards == null) {
            return result;
        }
        // The option's context, else the application context, is used both for sizing and for
        // creating render instances.
        Context context = option.getContext() != null ? option.getContext() : appContext();
        for (CSCard card : cards) {
            if (card == null) {
                continue;
            }
            CSTemplateInfo templateInfo = findTemplateInfo(card, templateInfos);
            CNKModel model = createModel(cnkEngine, card, templateInfo, option);
            CNKRenderInstance renderInstance = null;
            if (model != null) {
                CNKRender render = cnkEngine.getRender(model.getTplType());
                // The whole call is refused only when prepareRender answers null for an app render
                // that has no app session; instances already made for earlier cards are dropped
                // with it.
                if (render instanceof CNKAppRender && cnkEngine.prepareRender(model.getTplType()) == null && ((CNKAppRender) render).getB2hAppSession() == null) {
                    throw new CSException("no app session for bizCode " + bizCode);
                }
                CNKRenderInstanceCreateParams params = new CNKRenderInstanceCreateParams();
                params.setCNKModel(model);
                float width = templateInfo != null ? templateInfo.getCardWidth() : 0;
                // Width falls back to the screen width: a template width of 0 on a screen 1080
                // pixels wide gives 1080, and without a context it stays 0. Height is 0 when there
                // is no template info.
                params.setConstrainWidth(width > 0 || context == null ? width : context.getResources().getDisplayMetrics().widthPixels);
                params.setConstrainHeight(templateInfo != null ? templateInfo.getCardHeight() : 0);
                params.setOptions(createOptions(option));
                renderInstance = cnkEngine.createRenderInstance(context, params);
            }
            CSCardInstanceImpl instance = new CSCardInstanceImpl(renderInstance);
            // Values come from the model when one was made, else from the option and card, so an
            // instance without a render instance still carries its bizCode and templateId.
            instance.setBizCode(model != null ? model.getBizCode() : option.getBizCode());
            instance.setTemplateId(card.getTemplateId());
            instance.setDisplayVersion(model != null ? model.getVersion() : null);
            instance.setTemplateData(parseTemplateData(card.getTemplateData()));
            // A processed card is its own single style item.
            instance.addChild(instance);
            if (renderInstance != null) {
                String instanceId = renderInstance.getPageInstanceId();
                instance.setSceneId(instanceId);
                // App and page instances are recorded by instance id alone, and other render types
                // under the instance's bizCode and id; without an id nothing is recorded.
                if (instanceId != null) {
                    if (APP_TPL_TYPE.equals(model.getTplType()) || "page".equals(model.getTplType())) {
                        CNKPageInstanceManager.instanceManager().addInstance(instanceId, instance);
                    } else {
                        CNKTPManager.instanceManager().addInstance(instance.getBizCode(), instanceId, instance);
                    }
                }
            } else {
                CSLogger.error(TAG, "process: no render instance for card " + card);
            }
            // The process provider sees every instance before it is returned, including instances
            // without a render instance.
            CSProcessProvider processProvider = option.getProcessProvider();
            if (processProvider != null) {
                processProvider.prepareInstanceOnCreate(instance);
            }
            result.add(instance);
        }
        return result;
    }

    /** The card provider's view for the card type, else an empty card container. */
    @Override
    public View createView(Context context, int cardType) throws CSException {
        CSCardProvider provider = cardProvider;
        // A null answer from the provider also falls back to the empty FrameLayout.
        CSCardView cardView = provider != null ? provider.createCardView(context, cardType) : null;
        return cardView != null ? cardView : new FrameLayout(context);
    }

    @Override
    public void bindView(Context context, View view, CSCardInstance cardInstance, CSEventListener eventListener,
                         CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException {
        View contentView = contentViewOf(context, cardInstance, eventListener, autoLogHandler, exceptionListener);
        attach(view, contentView);
    }

    /** With a container view, the card is bound into it and the container is returned. */
    @Override
    public View getView(Context context, View view, CSCardInstance cardInstance, CSEventListener eventListener,
                        CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException {
        View contentView = contentViewOf(context, cardInstance, eventListener, autoLogHandler, exceptionListener);
        // When the container is not a ViewGroup, the page view is returned on its own; it is null
        // for instances without an app render instance.
        if (view instanceof ViewGroup) {
            attach(view, contentView);
            return view;
        }
        return contentView;
    }

    @Override
    public void bindView(Context context, View view, CSCardInstance cardInstance, String identifier, CSDisplayHandler displayHandler) throws CSException {
        // The identifier and display handler are not used, and the card is bound with null
        // listeners.
        bindView(context, view, cardInstance, null, null, null);
    }

    @Override
    public View getView(Context context, View view, CSCardInstance cardInstance, String identifier, CSDisplayHandler displayHandler) throws CSException {
        return getView(context, view, cardInstance, null, null, null);
    }

    /** The listener is used as it is. */
    @Override
    public AbsListView.OnScrollListener optimizeListView(AbsListView.OnScrollListener listener) throws CSException {
        return listener;
    }

    /** The listener is used as it is. */
    @Override
    public RecyclerView.OnScrollListener optimizeRecyclerView(RecyclerView.OnScrollListener listener) throws CSException {
        return listener;
    }

    @Override
    public CNKEngine queryCNKEngine() {
        return engine;
    }

    /** Cards are processed afresh each time; no first-screen instances are kept. */
    @Override
    public void clearFirstScreenCache() {
        CSLogger.info(TAG, "clearFirstScreenCache bizCode:" + bizCode + ", no first screen cache kept");
    }

    @Override
    public void setCustomUnits(Map<String, Float> units, CSCallback callback) throws CSException {
        // Entries with a null key or value are skipped. Example: {rpx=0.5} followed by {rpx=1.0,
        // vw=3.6} leaves {rpx=1.0, vw=3.6}.
        if (units != null) {
            for (Map.Entry<String, Float> entry : units.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    customUnits.put(entry.getKey(), entry.getValue());
                }
            }
        }
        CSLogger.info(TAG, "setCustomUnits " + customUnits);
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", true);
            // The callback always reports success and gets a copy of every unit set so far, not
            // just the ones from this call.
            result.put("units", new HashMap<>(customUnits));
            callback.callback(result);
        }
    }

    private CNKEngine requireEngine() throws CSException {
        CNKEngine cnkEngine = engine;
        // The field is null before registerWithConfig and after destroyBiz.
        if (cnkEngine == null) {
            throw new CSException("card sdk of " + bizCode + " is not registered");
        }
        return cnkEngine;
    }

    private ExecutorService getWorker() {
        ExecutorService worker = workerRef.get();
        if (worker == null) {
            ExecutorService created = createWorker();
            // Two threads may both find no pool and each build one. compareAndSet stores only the
            // first, and the other thread shuts down the pool it built and takes the stored one.
            if (BHCardSDKImplement$$ExternalSyntheticBackportWithForwarding0.compareAndSet(workerRef, null, created)) {
                worker = created;
            } else {
                created.shutdown();
                worker = workerRef.get();
            }
        }
        return worker;
    }

    /**
     * One daemon thread, at high priority for the bizCodes in
     * BHCardProcessor.useHigherPriorityThreadBizList. Rejected tasks go to BHCardSDKImplement$2.
     */
    private ExecutorService createWorker() {
        final String name = "BHCardSDK-" + bizCode;
        // Priority is read once, when the pool is built, so a bizCode added to the list later gets
        // the higher priority only in a pool built after destroyBiz.
        final int priority = BHCardProcessor.useHigherPriorityThreadBizList.contains(bizCode) ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY;
        final BHCardSDKImplement$2 rejectListener = new BHCardSDKImplement$2(this);
        // One thread and a queue of 64: with one launch running and 64 waiting, the next launch is
        // rejected and goes to the reject listener. The thread ends after 30 idle seconds because
        // core threads may time out, and a new one is made for the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(64),
                runnable -> newWorkerThread(runnable, name, priority),
                (runnable, pool) -> rejectListener.onReject(runnable));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static Thread newWorkerThread(Runnable runnable, String name, int priority) {
        Thread thread = new Thread(runnable, name);
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }

    private void applyExceptionListener() {
        CNKEngine cnkEngine = engine;
        CNKRender render = cnkEngine != null ? cnkEngine.getRender(APP_TPL_TYPE) : null;
        if (render != null) {
            // The method reference reads engineExceptionListener at each dispatch, so the listener
            // set most recently is the one told.
            render.setExceptionListener(this::dispatchEngineException);
        }
    }

    private void dispatchEngineException(CNKDefines.CNKCubeException exception) {
        CSEngineExceptionListener listener = engineExceptionListener;
        if (listener == null || exception == null) {
            return;
        }
        CSCubeException cubeException = new CSCubeException(exception.errorType, exception.info);
        if (exception.params != null) {
            // The params map is copied, so the listener's exception does not share the kernel's
            // map.
            cubeException.params = new HashMap<>(exception.params);
        }
        listener.onCubeException(cubeException);
    }

    private static Context appContext() {
        return ACIHandlerAdapter.getInstance().getContextHandler().getApplicationContext();
    }

    private static CSTemplateInfo findTemplateInfo(CSCard card, List<CSTemplateInfo> templateInfos) {
        // The card's own template info wins over the list. Within the list, the first entry with
        // the same template id is used, and two null ids count as equal.
        if (card.getTemplateInfo() != null) {
            return card.getTemplateInfo();
        }
        if (templateInfos != null) {
            for (CSTemplateInfo info : templateInfos) {
                if (info != null && TextUtils.equals(info.getTemplateId(), card.getTemplateId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The template's JS bundle is the page code when it is given. Otherwise the template comes from
     * the local template store, downloaded into it first when the option allows; null when it
     * cannot be found.
     */
    private static CNKModel createModel(CNKEngine cnkEngine, CSCard card, CSTemplateInfo templateInfo, CSProcessOption option) {
        CNKModel model = new CNKModel();
        // When the template info gives no bizCode, the option's is used; when it gives no render
        // type, the option's mock default type is used.
        model.setBizcode(templateInfo != null && templateInfo.getBizCode() != null ? templateInfo.getBizCode() : option.getBizCode());
        model.setTemplateId(card.getTemplateId());
        model.setVersion(templateInfo != null ? templateInfo.getVersion() : null);
        model.setTplType(templateInfo != null && !TextUtils.isEmpty(templateInfo.getTplType()) ? templateInfo.getTplType() : option.getMockDefaultTplType());
        if (templateInfo != null && templateInfo.getJsBundle() != null) {
            // A JS bundle given with the card is used as UTF-8 bytes without asking the store, so
            // the model gets no md5.
            model.setRawData(templateInfo.getJsBundle().getBytes(StandardCharsets.UTF_8));
            return model;
        }
        CNKTemplateResponse response = queryLocalTemplate(cnkEngine, model);
        // A download runs only when the store has nothing, the option allows downloads and
        // template info exists. A failed download is logged, and the store is asked once more
        // anyway.
        if (response == null && option.getDownLoadCard() && templateInfo != null) {
            try {
                CSDownloadHelper.downloadCard(Collections.singletonList(templateInfo), null, null);
            } catch (CSException e) {
                CSLogger.error(TAG, "download template failed: " + e.getMessage());
            }
            response = queryLocalTemplate(cnkEngine, model);
        }
        if (response == null) {
            CSLogger.error(TAG, "no template for " + model);
            return null;
        }
        // The stored template's version replaces the requested one, so a request without a version
        // records the version actually found.
        model.setVersion(response.tpl.getVersion());
        model.setRawData(response.tpl.getRawData());
        model.setMd5(response.tpl.getMd5());
        return model;
    }

    private static CNKTemplateResponse queryLocalTemplate(CNKEngine cnkEngine, CNKModel model) {
        CNKTemplateRequest request = new CNKTemplateRequest();
        request.CNKModel = model;
        // An empty version asks the store for the biggest version it holds; when a version is
        // given, no match type is set.
        request.versionMatchType = TextUtils.isEmpty(model.getVersion()) ? CNKDefines.CNKVersionMatchType.CNKVersionMatch_Biggest : null;
        request.options = new HashMap<>();
        List<CNKTemplateResponse> responses = cnkEngine.queryTemplates(Collections.singletonList(request), null);
        CNKTemplateResponse response = responses.isEmpty() ? null : responses.get(0);
        // A template without data is not found: the answer is then null.
        return response != null && response.tpl != null && response.tpl.getRawData() != null ? response : null;
    }

    /**
     * The option's ext map is what the render instance is created with. The ext "startTime" (an
     * elapsedRealtime stamp) is also handed to the page as cube_page.launchParams.startTime, as
     * wall-clock millis text, unless the launch params already carry one; the page unboxes it when
     * it is created, so an option without cube_page gets one holding just that. Launch params keep
     * their map type (a fastjson JSONObject carries the page's switches such as spmIsolation).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> createOptions(CSProcessOption option) {
        // Only copies are changed: ext, cube_page and launchParams are all copied, so the caller's
        // maps stay as they were.
        Map<String, Object> options = new HashMap<>(option.getExt());
        Object startTime = options.get("startTime");
        Object cubePage = options.get("cube_page");
        Object launchParams = cubePage instanceof Map ? ((Map<String, Object>) cubePage).get("launchParams") : null;
        // Nothing is added when startTime is not a Long (an Integer does not count) or when the
        // launch params already hold a startTime.
        if (!(startTime instanceof Long) || (launchParams instanceof Map && ((Map<String, Object>) launchParams).containsKey("startTime"))) {
            return options;
        }
        // Example: a startTime of 5000, with elapsedRealtime now 8000 and the wall clock now
        // 100000, gives 100000 - 3000 = 97000, stored as the text "97000".
        long wallStart = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - (Long) startTime);
        Map<String, Object> newLaunchParams = launchParams instanceof com.alibaba.fastjson.JSONObject
                ? new com.alibaba.fastjson.JSONObject(new HashMap<>()) : new HashMap<>();
        if (launchParams instanceof Map) {
            newLaunchParams.putAll((Map<String, Object>) launchParams);
        }
        newLaunchParams.put("startTime", String.valueOf(wallStart));
        Map<String, Object> newCubePage = cubePage instanceof Map ? new HashMap<>((Map<String, Object>) cubePage) : new HashMap<>();
        newCubePage.put("launchParams", newLaunchParams);
        options.put("cube_page", newCubePage);
        return options;
    }

    /** The card data when it is a JSON object; other text gives null. */
    private static JSONObject parseTemplateData(String templateData) {
        if (TextUtils.isEmpty(templateData)) {
            return null;
        }
        try {
            // JSONTokener reads only the first value, so an array such as [1], plain text or
            // malformed JSON all give null.
            Object value = new JSONTokener(templateData).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Binds the card's listeners and gives the page view of its app render instance, creating and
     * rendering it on first use. Instances of other render types have no view.
     */
    private static View contentViewOf(Context context, CSCardInstance cardInstance, CSEventListener eventListener,
                                      CSAutoLogHandler autoLogHandler, CSCardExceptionListener exceptionListener) throws CSException {
        if (!(cardInstance instanceof CSCardInstanceImpl)) {
            throw new CSException("card instance is not made by this card sdk: " + cardInstance);
        }
        CSCardInstanceImpl instance = (CSCardInstanceImpl) cardInstance;
        // Listeners are bound before the render type is checked, so they are bound even for
        // instances that get no view.
        instance.bindListeners(eventListener, autoLogHandler, exceptionListener);
        CNKRenderInstance renderInstance = instance.getKernelRenderInstance();
        if (!(renderInstance instanceof CNKAppRenderInstance)) {
            CSLogger.warn(TAG, "no page view for " + cardInstance);
            return null;
        }
        CNKAppRenderInstance appRenderInstance = (CNKAppRenderInstance) renderInstance;
        View contentView = appRenderInstance.getContentView();
        // A new view is created and rendered once. An existing view is rendered again only when it
        // has no parent, and a view still attached is returned unchanged.
        if (contentView == null) {
            contentView = appRenderInstance.createContentView(context);
            if (contentView != null) {
                appRenderInstance.renderContentView(contentView);
            }
        } else if (contentView.getParent() == null) {
            appRenderInstance.renderContentView(contentView);
        }
        return contentView;
    }

    private static void attach(View container, View contentView) throws CSException {
        if (!(container instanceof ViewGroup)) {
            throw new CSException("bind a card into a view that is not a ViewGroup: " + container);
        }
        ViewGroup parent = (ViewGroup) container;
        // A card without a view leaves the container empty.
        if (contentView == null) {
            parent.removeAllViews();
            return;
        }
        // A view already in this container, or the container itself, is left in place, so binding
        // the same card again changes nothing.
        if (contentView == container || contentView.getParent() == parent) {
            return;
        }
        // An Android view can have only one parent, so the view is first removed from its old
        // container.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        parent.removeAllViews();
        parent.addView(contentView);
    }
}
