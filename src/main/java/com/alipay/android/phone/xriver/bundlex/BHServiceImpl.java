/*
 * Provides the card service as a lazily created singleton that sends most calls on to a CSCardSDK
 * registered for each bizCode in CSCardSDKManager. registerWithConfig must run first for a
 * bizCode: it validates the code, applies the optimize_ab option, creates a BHCardSDKImplement
 * only when none exists and returns a new identifier. Later calls look up that SDK and delegate to
 * it. When it is missing, they report through report80027 and then throw CSException, log or
 * return null, depending on the method. Every method first consults PatchProxy when patchRedirect
 * is set, and uses that outcome instead of its body when it reports isSupported.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.antcardsdk.acihandler.util.AlipayACIHanderHelper;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSCardExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSDisplayHandler;
import com.alipay.mobile.antcardsdk.api.CSDownloadTemplateListener;
import com.alipay.mobile.antcardsdk.api.CSEngineExceptionListener;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSJSApiListener;
import com.alipay.mobile.antcardsdk.api.CSManualLogHandler;
import com.alipay.mobile.antcardsdk.api.CSPageT2Listener;
import com.alipay.mobile.antcardsdk.api.CSPageT2Manager;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.CSProcessResult;
import com.alipay.mobile.antcardsdk.api.CSRequestTemplate;
import com.alipay.mobile.antcardsdk.api.CSService;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.antcardsdk.api.CSTemplateInfoHandler;
import com.alipay.mobile.antcardsdk.api.base.CSCallback;
import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.base.CSControlBinder;
import com.alipay.mobile.antcardsdk.api.base.CSProcessHolder;
import com.alipay.mobile.antcardsdk.api.base.Callback;
import com.alipay.mobile.antcardsdk.api.model.CSPageRequest;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryDyanmciResult;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryOption;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryRemoteTemplateRequest;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryRemoteTemplatesResult;
import com.alipay.mobile.antcardsdk.api.page.CSCardDataUtils;
import com.alipay.mobile.antcardsdk.cardapp.CSGamoraHandler;
import com.alipay.mobile.antcardsdk.cardapp.ga.GAApi;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.handler.GAHandler;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.utils.GAAppUtils;
import com.alipay.mobile.antcardsdk.impl.CSBizCodeChecker;
import com.alipay.mobile.antcardsdk.impl.CSCardSDK;
import com.alipay.mobile.antcardsdk.impl.CSCardSDKManager;
import com.alipay.mobile.antcardsdk.impl.CSDownloadHelper;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.antcardsdk.util.ScreenUtilManager;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.ACIHandlerConfig;
import com.alipay.mobile.cardmng.manager.CMManager;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.clean.TemplateCleanerUtil;
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine;
import com.alipay.mobile.cube.container.kernel.models.CNKModel;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitor;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorDefines;
import com.alipay.mobile.cube.container.kernel.monitor.CNKMonitorMTBizEvent;
import com.alipay.mobile.cube.container.kernel.monitor.CNKReportThreadWrapper;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateRequest;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHServiceImpl extends CSService {
    /**
     * When non-null, every method, constructors and private helpers included, passes its arguments
     * to PatchProxy before running its own code.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile BHServiceImpl mInstance;

    /**
     * 生命周期
     * @param bundle
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // One-time setup on creation, in this order: register the ACI handler config, install a
        // CSGamoraHandler as the global GAHandler, clear the template cache in non-release builds
        // if the network mode changed, register the screen component callbacks, and call
        // CMManager.instance() only for its side effect.
        if (patchRedirect == null || !PatchProxy.proxy(bundle, this, patchRedirect, "18", Bundle.class, Void.TYPE).isSupported) {
            CSLogger.info("CSService onCreate");
            AlipayACIHanderHelper.getInstance().registerACIHandlerConfig();
            GAHandler.setGamoraHandler(new CSGamoraHandler());
            templateCacheCleanerInDebugMode();
            ScreenUtilManager.getIns().registerComponentCallbacks();
            CMManager.instance();
        }
    }

    /**
     * 生命周期
     * @param bundle
     */
    @Override
    protected void onDestroy(Bundle bundle) {
        // Destroys the shared T2 manager and report thread and unregisters the screen callbacks
        // that onCreate registered. Card SDKs registered per bizCode are not touched here;
        // destroyBiz handles them.
        if (patchRedirect == null || !PatchProxy.proxy(bundle, this, patchRedirect, "19", Bundle.class, Void.TYPE).isSupported) {
            CSLogger.info("CSService onDestroy");
            CSPageT2Manager.getInstance().destroy();
            CNKReportThreadWrapper.getInstance().destroy();
            ScreenUtilManager.getIns().unregisterComponentCallbacks();
        }
    }

    /**
     * The constructor is public as well as used by getInstance, so it does not enforce a single
     * instance on its own. With a redirect, only afterSuper runs because there are no instance
     * fields to fill.
     */
    public BHServiceImpl() {
        super();
        if (patchRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(patchRedirect, "0");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    public static BHServiceImpl getInstance() {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(null, patchRedirect, "13", BHServiceImpl.class);
            if (proxy.isSupported) {
                return (BHServiceImpl) proxy.result;
            }
        }
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (BHServiceImpl.class) {
                if (mInstance == null) {
                    mInstance = new BHServiceImpl();
                }
            }
        }
        return mInstance;
    }

    /**
     * 业务增加的参数实验
     * @param defaultConfig
     */
    private void checkOptionForABTest(CSServiceConfig defaultConfig) {
        // Adds this bizCode to BHCardProcessor.useHigherPriorityThreadBizList when the options
        // contain a String under optimize_ab that contains cube_process_high_thread_opt. For
        // example, "x,cube_process_high_thread_opt" enlists the biz, while a missing key, a null
        // or a non-String value leaves the list unchanged. Any exception is logged and swallowed,
        // so registration goes on.
        if (patchRedirect == null || !PatchProxy.proxy(defaultConfig, this, patchRedirect, "4", CSServiceConfig.class, Void.TYPE).isSupported) {
            try {
                if (defaultConfig.getOptions() != null && defaultConfig.getOptions().containsKey("optimize_ab")) {
                    Object optimizeAbValue = defaultConfig.getOptions().get("optimize_ab");
                    if (optimizeAbValue != null && (optimizeAbValue instanceof String)) {
                        String optimizeAb = (String) optimizeAbValue;
                        CSLogger.info("checkOption optimize_ab: " + optimizeAb);
                        // The substring test means any longer value that embeds the flag also
                        // matches. The contains check below keeps repeated registrations from
                        // adding the same bizCode twice.
                        if (optimizeAb.contains("cube_process_high_thread_opt")) {
                            if (!BHCardProcessor.useHigherPriorityThreadBizList.contains(defaultConfig.getBizCode())) {
                                BHCardProcessor.useHigherPriorityThreadBizList.add(defaultConfig.getBizCode());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CSLogger.error("CSService checkOptionForABTest fail error: " + e.toString());
            }
        }
    }

    /**
     * CS 初始化函数，一个业务只需注册一次
     * @param defaultConfig
     * @return
     * @throws CSException
     */
    @Override
    public String registerWithConfig(CSServiceConfig defaultConfig) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(defaultConfig, this, patchRedirect, "32", CSServiceConfig.class, String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        // A null config throws CSException "config is null!!!". An invalid bizCode throws from
        // checkBizCode before any SDK is created or any identifier is stored.
        if (defaultConfig != null) {
            /**
             *  业务code 检查
             */
            String bizCode = defaultConfig.getBizCode();
            checkBizCode(bizCode);
            /**
             *  设置实验参数
             */
            checkOptionForABTest(defaultConfig);
            // Only the first registration for a bizCode creates an SDK. Later ones reuse it but
            // still receive their own identifier. The new SDK is put into the manager before its
            // own registerWithConfig runs.
            if (CSCardSDKManager.getInstance().queryCardSdk(bizCode) != null) {
                CSLogger.info(" registerWithConfig ignore create cardsdk:" + bizCode);
            } else {
                CSCardSDK cardSdkImplement = new BHCardSDKImplement();
                CSCardSDKManager.getInstance().registerCardSDKForBiz(bizCode, cardSdkImplement);
                cardSdkImplement.registerWithConfig(defaultConfig);
            }
            // The identifier is the current wall-clock millisecond count written as a decimal
            // string; for example, 123456 gives "123456". Two registrations within the same
            // millisecond receive equal identifiers. destroyBiz expects this value back.
            String identifier = "" + System.currentTimeMillis();
            CSCardSDKManager.getInstance().registerIndentifierForCardSDK(bizCode, identifier);
            CSLogger.info("registerWithConfig identifier:" + identifier + " bizCode:" + bizCode);
            return identifier;
        }
        throw new CSException("config is null!!!");
    }

    /**
     * 注册通用 engine 相关 handler
     * @param aCIHandlerConfig
     */
    @Override
    public void registerEngineHandlers(ACIHandlerConfig aCIHandlerConfig) {
        if (patchRedirect == null || !PatchProxy.proxy(aCIHandlerConfig, this, patchRedirect, "30", ACIHandlerConfig.class, Void.TYPE).isSupported) {
            // Merges into the shared ACIHandlerAdapter configuration, with no bizCode check.
            ACIHandlerAdapter.getInstance().mergeWithConfig(aCIHandlerConfig);
        }
    }

    /**
     * 注册t2监听器
     * @param pageId
     * @param cSPageT2Listener
     */
    @Override
    public void registerT2Listener(String pageId, CSPageT2Listener cSPageT2Listener) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{pageId, cSPageT2Listener, String.class, CSPageT2Listener.class, Void.TYPE}, this, patchRedirect, "31").isSupported) {
            // Listeners are stored per pageId in CSPageT2Manager. startT2 and endT2 below pass the
            // same pageId string to CNKEngine.
            CSPageT2Manager.getInstance().registerCSPageT2Listener(pageId, cSPageT2Listener);
        }
    }

    /**
     * 注销t2监听器
     * @param pageId
     */
    @Override
    public void unregisterT2Listener(String pageId) {
        if (patchRedirect == null || !PatchProxy.proxy(pageId, this, patchRedirect, "41", String.class, Void.TYPE).isSupported) {
            // Removes only the listener for this pageId, while onDestroy destroys the whole
            // manager.
            CSPageT2Manager.getInstance().unregisterCSPageT2Listener(pageId);
        }
    }

    /**
     * 销毁biz
     * @param bizCode
     * @param identifier
     * @throws CSException
     */
    @Override
    public void destroyBiz(String bizCode, String identifier) throws CSException {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{bizCode, identifier, String.class, String.class, Void.TYPE}, this, patchRedirect, "7").isSupported) {
            checkBizCode(bizCode);
            // If the manager returns an SDK for this bizCode and identifier, destroyBiz is called
            // on it and a "realdestroy" line is logged. A null result only logs. The bizCode is
            // still validated first and can throw.
            CSCardSDK bHCardSDKImplement = CSCardSDKManager.getInstance().unRegisterCardSDKForBiz(bizCode, identifier);
            if (bHCardSDKImplement != null) {
                CSLogger.info("destroyBiz:" + bizCode + " identifer:" + identifier + " realdestroy");
                bHCardSDKImplement.destroyBiz();
                return;
            }
            CSLogger.info("destroyBiz:" + bizCode + " identifer:" + identifier);
        }
    }

    /**
     * 准备要渲染biz
     * @param bizCode
     * @param identifier
     * @throws CSException
     */
    @Override
    public void prepareRenderForBiz(String bizCode, String identifier) throws CSException {
        // A missing SDK is reported but does not throw, unlike setEngineExceptionListenerForBiz.
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{bizCode, identifier, String.class, String.class, Void.TYPE}, this, patchRedirect, "23").isSupported) {
            checkBizCode(bizCode);
            CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cardSdkImplement != null) {
                cardSdkImplement.prepareRenderForBiz(identifier);
            } else {
                report80027(bizCode, "prepareRenderForBiz");
            }
        }
    }

    /**
     * 注册卡片提供者
     * @param bizCode
     * @param cardProvider
     * @throws CSException
     */
    @Override
    public void registerCSCardProvider(String bizCode, CSCardProvider cardProvider) throws CSException {
        // The bizCode is validated before the null-provider check, so an invalid code throws
        // first. A missing SDK after that is only reported, not thrown.
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{bizCode, cardProvider, String.class, CSCardProvider.class, Void.TYPE}, this, patchRedirect, "29").isSupported) {
            checkBizCode(bizCode);
            if (cardProvider == null) {
                throw new CSException("provider can't be null");
            }
            CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cardSdkImplement != null) {
                cardSdkImplement.registerCSCardProvider(cardProvider);
            } else {
                report80027(bizCode, "registerCSCardProvider");
            }
        }
    }

    /**
     * 注册 引擎异常监听器
     * @param bizCode
     * @param engineExceptionListener
     * @throws CSException
     */
    @Override
    public void setEngineExceptionListenerForBiz(String bizCode, CSEngineExceptionListener engineExceptionListener) throws CSException {
        // Unlike prepareRenderForBiz and registerCSCardProvider, a missing SDK here is both
        // reported and thrown as CSException.
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{bizCode, engineExceptionListener, String.class, CSEngineExceptionListener.class, Void.TYPE}, this, patchRedirect, "38").isSupported) {
            checkBizCode(bizCode);
            CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cardSdkImplement != null) {
                cardSdkImplement.setEngineExceptionListenerForBiz(engineExceptionListener);
                return;
            }
            report80027(bizCode, "setEngineExceptionListenerForBiz");
            throw new CSException("please register card sdk first");
        }
    }

    /**
     * 获取曝光信息
     * @param view
     * @param handler
     */
    @Override
    public void fetchExposureInfo(View view, CSManualLogHandler handler) {
        // A CSCardView supplies statistics itself. Any other view with a CSControlBinder supplies
        // them through the binder. Any other view gives the handler an empty list. A null view
        // gets no callback at all, and a null handler is never called.
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{view, handler, View.class, CSManualLogHandler.class, Void.TYPE}, this, patchRedirect, "11").isSupported) {
            if (view != null) {
                if (view instanceof CSCardView) {
                    if (handler != null) {
                        ((CSCardView) view).getStatisticsData(handler);
                    }
                } else {
                    CSControlBinder controlBinder = CSControlBinder.getControlBinder(view);
                    if (controlBinder == null || handler == null) {
                        if (handler != null) {
                            handler.onLogCallback(new ArrayList());
                        }
                    } else {
                        controlBinder.getStatisticsData(handler);
                    }
                }
            }
        }
    }

    @Override
    public List<CSCardInstance> process(List<CSCard> cards, CSProcessOption cSProcessOption) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cards, cSProcessOption, List.class, CSProcessOption.class, List.class}, this, patchRedirect, "24");
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        // Same as the three-argument form with no template infos, so every rule there applies.
        return process(cards, null, cSProcessOption);
    }

    /**
     * 渲染
     * @param cards
     * @param templateInfos
     * @return
     */
    @Override
    public List<CSCardInstance> process(List<CSCard> cards, List<CSTemplateInfo> templateInfos, CSProcessOption cSProcessOption) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cards, templateInfos, cSProcessOption, List.class, List.class, CSProcessOption.class, List.class}, this, patchRedirect, "25");
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        CSProcessOption option;
        // This elapsedRealtime stamp is stored under startTime only when the option has none.
        // Because getProcessResult writes its own stamp before calling here, its value is the one
        // kept.
        long currentTimeMillis = SystemClock.elapsedRealtime();

        if (cSProcessOption == null) {
            throw new CSException("option is null");
        }
        // On the main thread the call is rejected unless the option's getMainEnable is set,
        // because processing may do IO. Calls from worker threads always pass. A null option has
        // already thrown above.
        if (!isMainThread() || cSProcessOption.getMainEnable()) {
            String bizCode = cSProcessOption.getBizCode();
            checkBizCode(bizCode);
            CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cardSdkImplement != null) {
                // Card styles are resolved once from the option and applied to every card before
                // processing. The step is skipped if either the formatted style list or the card
                // list is null.
                List formatCardInstanceStyle = CSCardDataUtils.formatCardInstanceStyle(cSProcessOption.getCardStyles(), cSProcessOption);
                if (!(formatCardInstanceStyle == null || cards == null)) {
                    for (CSCard card : cards) {
                        card.selectCardInstanceStyle(formatCardInstanceStyle);
                    }
                }
                // If the caller's option already has a p_id entry, processing runs on
                // option.copy(). Otherwise it runs on the caller's own option, whose ext map then
                // receives the new p_id and startTime entries.
                if (cSProcessOption == null || !cSProcessOption.getExt().containsKey("p_id")) {
                    option = cSProcessOption;
                } else {
                    option = cSProcessOption.copy();
                }
                // The holder records the option in use and the template infos, and goes into the
                // ext map under p_id before the SDK's process call.
                CSProcessHolder cSProcessHolder = new CSProcessHolder();
                cSProcessHolder.mOption = option;
                cSProcessHolder.mTemplateInfos = templateInfos;
                // For first-screen loads, p_id stays in the ext map after processing. For any
                // other load type, or when no process style is set, it is removed once the SDK
                // returns. If the SDK throws, the removal does not happen.
                boolean frontPage = option.getProcessStyle() != null && option.getProcessStyle().loadType == CSProcessOption.ProcessLoadType.ProcessLoadType_fristScreen;
                option.getExt().put("p_id", cSProcessHolder);
                if (!option.getExt().containsKey("startTime")) {
                    option.getExt().put("startTime", currentTimeMillis);
                }
                List<CSCardInstance> process = cardSdkImplement.process(cards, templateInfos, option);
                if (!frontPage) {
                    option.getExt().remove("p_id");
                }
                return process;
            }
            // Reached only when no SDK is registered for a valid bizCode.
            report80027(bizCode, "process");
            throw new CSException("please register card sdk first");
        }
        throw new CSException("process must be call on worker thread, it contains io operations");
    }

    @Override
    public View createView(Context context, String bizCode, int cardType) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, bizCode, cardType, Context.class, String.class, Integer.TYPE, View.class}, this, patchRedirect, "6");
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        // A null context throws "card must attach to activity" before the bizCode is checked. The
        // order is context, then bizCode validity, then SDK lookup.
        if (context != null) {
            checkBizCode(bizCode);
            CSCardSDK cSCardSDKImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cSCardSDKImplement != null) {
                return cSCardSDKImplement.createView(context, cardType);
            }
            report80027(bizCode, "createView");
            throw new CSException(bizCode + " not register card sdk");
        }
        throw new CSException("card must attach to activity");
    }

    @Override
    public void bindView(Context context, View view, String bizCode, CSCardInstance cSCardInstance, CSEventListener cSEventListener, CSAutoLogHandler cSAutoLogHandler, CSCardExceptionListener cSCardExceptionListener) throws CSException {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{context, view, bizCode, cSCardInstance, cSEventListener, cSAutoLogHandler, cSCardExceptionListener, Context.class, View.class, String.class, CSCardInstance.class, CSEventListener.class, CSAutoLogHandler.class, CSCardExceptionListener.class, Void.TYPE}, this, patchRedirect, "1").isSupported) {
            checkBizCode(bizCode);
            // The bizCode is validated before the null-view check, so an invalid code throws
            // first. Then a null view throws, and then a missing SDK is reported and thrown.
            if (view != null) {
                CSCardSDK cSCardSDKImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
                if (cSCardSDKImplement != null) {
                    cSCardSDKImplement.bindView(context, view, cSCardInstance, cSEventListener, cSAutoLogHandler, cSCardExceptionListener);
                    return;
                }
                report80027(bizCode, "bindView");
                throw new CSException(bizCode + " not register card sdk");
            }
            throw new CSException("bind a null view!!!");
        }
    }

    @Override
    public View getView(Context context, View view, String bizCode, CSCardInstance cSCardInstance, CSEventListener cSEventListener, CSAutoLogHandler cSAutoLogHandler, CSCardExceptionListener cSCardExceptionListener) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, view, bizCode, cSCardInstance, cSEventListener, cSAutoLogHandler, cSCardExceptionListener, Context.class, View.class, String.class, CSCardInstance.class, CSEventListener.class, CSAutoLogHandler.class, CSCardExceptionListener.class, View.class}, this, patchRedirect, "15");
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        // This form does not check the view for null and hands it to the SDK as given. Only a
        // bizCode that is invalid or not registered throws.
        checkBizCode(bizCode);
        CSCardSDK cSCardSDKImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
        if (cSCardSDKImplement != null) {
            return cSCardSDKImplement.getView(context, view, cSCardInstance, cSEventListener, cSAutoLogHandler, cSCardExceptionListener);
        }
        report80027(bizCode, "getView");
        throw new CSException(bizCode + " not register card sdk");
    }

    @Override
    public AbsListView.OnScrollListener optimizeListView(String bizCode, AbsListView.OnScrollListener onScrollListener) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bizCode, onScrollListener, String.class, AbsListView.OnScrollListener.class, AbsListView.OnScrollListener.class}, this, patchRedirect, "21");
            if (proxy.isSupported) {
                return (AbsListView.OnScrollListener) proxy.result;
            }
        }
        // Returns whatever listener the biz SDK produces for the one supplied. A missing SDK is
        // reported and thrown.
        checkBizCode(bizCode);
        CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
        if (cardSdkImplement != null) {
            return cardSdkImplement.optimizeListView(onScrollListener);
        }
        report80027(bizCode, "optimizeListView");
        throw new CSException("please register card sdk first");
    }

    @Override
    public RecyclerView.OnScrollListener optimizeRecyclerView(String bizCode, RecyclerView.OnScrollListener onScrollListener) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bizCode, onScrollListener, String.class, RecyclerView.OnScrollListener.class, RecyclerView.OnScrollListener.class}, this, patchRedirect, "22");
            if (proxy.isSupported) {
                return (RecyclerView.OnScrollListener) proxy.result;
            }
        }
        // Same lookup and failure path as optimizeListView, for RecyclerView scroll listeners.
        checkBizCode(bizCode);
        CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
        if (cardSdkImplement != null) {
            return cardSdkImplement.optimizeRecyclerView(onScrollListener);
        }
        report80027(bizCode, "optimizeRecyclerView");
        throw new CSException("please register card sdk first");
    }

    @Override
    public void downloadTemplates(List<CSTemplateInfo> templateInfos, CSRequestTemplate cSRequestTemplate, CSDownloadTemplateListener cSDownloadTemplateListener) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{templateInfos, cSRequestTemplate, cSDownloadTemplateListener, List.class, CSRequestTemplate.class, CSDownloadTemplateListener.class, Void.TYPE}, this, patchRedirect, "8").isSupported) {
            try {
                // A CSException from the download helper goes to the listener instead of
                // propagating, and is dropped if the listener is null. Other exception types are
                // not caught here.
                CSDownloadHelper.downloadCard(templateInfos, cSRequestTemplate, cSDownloadTemplateListener);
            } catch (CSException e2) {
                if (cSDownloadTemplateListener != null) {
                    cSDownloadTemplateListener.catchException(e2);
                }
            }
        }
    }

    @Override
    public CSProcessResult getProcessResult(List<CSCard> cards, List<CSTemplateInfo> templateInfos, CSProcessOption cSProcessOption) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cards, templateInfos, cSProcessOption, List.class, List.class, CSProcessOption.class, CSProcessResult.class}, this, patchRedirect, "14");
            if (proxy.isSupported) {
                return (CSProcessResult) proxy.result;
            }
        }
        // The start time is taken here and written to the option below, replacing any earlier
        // startTime. process keeps it because it only adds startTime when the key is absent.
        long currentTimeMillis = SystemClock.elapsedRealtime();

        CSProcessResult cSProcessResult2 = new CSProcessResult();
        // Outside release builds, the result object is attached to the option before processing.
        // An already attached result is logged as a warning and replaced. In release builds
        // nothing is attached.
        if (!(cSProcessOption == null || CommonUtil.isReleaseType())) {
            if (cSProcessOption.getProcessResult() != null) {
                CSLogger.info("getProcessResult Option warning be resume");
            }
            cSProcessOption.setProcessResult(cSProcessResult2);
        }
        // Runs in every build type, so process measures from this call rather than from its own
        // stamp.
        if (cSProcessOption != null) {
            cSProcessOption.getExt().put("startTime", currentTimeMillis);
        }
        // A null option makes process throw CSException "option is null", which propagates to the
        // caller.
        List<CSCardInstance> process = process(cards, templateInfos, cSProcessOption);
        // An empty instance list means every card failed. Only a first-screen load with non-empty
        // output looks further.
        boolean isAllFail = process.size() == 0;
        if (!isAllFail && cSProcessOption != null && cSProcessOption.getProcessStyle() != null) {
            // For example, three CSCardInstanceImpl instances that are all dirty leave isAllFail
            // true, while a single non-dirty one makes it false and ends the loop. Null entries
            // and instances of other classes are skipped and cannot clear it. Loads that are not
            // first-screen report isAllFail false whenever any instance came back.
            boolean firstScreenAllFail = cSProcessOption.getProcessStyle().loadType == CSProcessOption.ProcessLoadType.ProcessLoadType_fristScreen;
            if (firstScreenAllFail) {
                // first screen: all fail unless at least one instance is not dirty
                enumerate:
                for (CSCardInstance cSCardInstance : process) {
                    if (cSCardInstance != null) {
                        if (cSCardInstance instanceof CSCardInstanceImpl) {
                            if (!((CSCardInstanceImpl) cSCardInstance).getDirty()) {
                                firstScreenAllFail = false;
                                break enumerate;
                            }
                        }
                    }
                }
                isAllFail = firstScreenAllFail;
            }
        }
        if (isAllFail) {
            CSLogger.info("getProcessResult all fail");
        }
        // The result is filled in for every build type, even when it was never attached to the
        // option.
        cSProcessResult2.isAllFail = isAllFail;
        cSProcessResult2.cardInstances = process;
        return cSProcessResult2;
    }

    @Override
    public void sendWidgetEvent(View view, Map<String, Object> widgetData, String eventName, Map<String, Object> params, CSCallback cSCallback) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{view, widgetData, eventName, params, cSCallback, View.class, Map.class, String.class, Map.class, CSCallback.class, Void.TYPE}, this, patchRedirect, "35").isSupported) {
            try {
                // The BHServiceImpl$1 adapter passes the engine's reply to cSCallback. An
                // exception from the engine is only logged, and cSCallback is not called from here
                // in that case.
                CNKEngine.sendWidgetEvent(view, widgetData, eventName, params, new BHServiceImpl$1(this, cSCallback));
            } catch (Exception e2) {
                CSLogger.error(e2);
            }
        }
    }

    @Override
    public void setCustomUnits(Map<String, Float> units, String bizCode) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{units, bizCode, Map.class, String.class, Void.TYPE}, this, patchRedirect, "36").isSupported) {
            try {
                // Every failure, including an invalid bizCode, is logged rather than thrown. The
                // SDK receives a null callback in this form.
                checkBizCode(bizCode);
                CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
                if (cardSdkImplement == null) {
                    report80027(bizCode, "setCustomUnits");
                    CSLogger.error("setCustomUnits fail please register card sdk first : " + bizCode);
                    return;
                }
                cardSdkImplement.setCustomUnits(units, null);
            } catch (Throwable th) {
                CSLogger.error(th);
            }
        }
    }

    @Override
    public void setCustomUnits(Map<String, Float> units, String bizCode, CSCallback cSCallback) {
        // Same as the two-argument form, but cSCallback is passed to the SDK. On a missing SDK or
        // a thrown error, the callback is not called from here.
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{units, bizCode, cSCallback, Map.class, String.class, CSCallback.class, Void.TYPE}, this, patchRedirect, "37").isSupported) {
            try {
                checkBizCode(bizCode);
                CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
                if (cardSdkImplement == null) {
                    report80027(bizCode, "setCustomUnits");
                    CSLogger.error("setCustomUnits fail please register card sdk first : " + bizCode);
                    return;
                }
                cardSdkImplement.setCustomUnits(units, cSCallback);
            } catch (Throwable th) {
                CSLogger.error(th);
            }
        }
    }

    private boolean isMainThread() {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, patchRedirect, "17", Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        // myLooper returns null on threads without a Looper, so such threads compare unequal to
        // the main looper and count as worker threads.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 业务 bizcode 检查
     * @param bizCode
     * @throws CSException
     */
    private void checkBizCode(String bizCode) throws CSException {
        if (patchRedirect == null || !PatchProxy.proxy(bizCode, this, patchRedirect, "3", String.class, Void.TYPE).isSupported) {
            // A null or empty bizCode throws first; otherwise CSBizCodeChecker decides.
            // queryLocalTemplates, clearFirstScreenCache and sendAppJSEvent look up SDKs without
            // calling this check.
            if (TextUtils.isEmpty(bizCode)) {
                throw new CSException("config's bizCode is null!!!");
            } else if (!CSBizCodeChecker.getInstance().isValid(bizCode)) {
                throw new CSException("you bizCode is invalid, please apply bizCode");
            }
        }
    }

    @Override
    public boolean openPage(CSPageRequest cSPageRequest) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(cSPageRequest, this, patchRedirect, "20", CSPageRequest.class, Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
        }
        // Returns false on every path: a null request, a valid bizCode, or an invalid one whose
        // exception is logged.
        if (cSPageRequest == null) {
            return false;
        }
        try {
            checkBizCode(cSPageRequest.getBizCode());
            return false;
        } catch (Throwable th) {
            CSLogger.error(th);
            return false;
        }
    }

    @Override
    public View getView(Context context, View view, String bizCode, CSCardInstance cSCardInstance, String identifier, CSDisplayHandler cSDisplayHandler) throws CSException {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, view, bizCode, cSCardInstance, identifier, cSDisplayHandler, Context.class, View.class, String.class, CSCardInstance.class, String.class, CSDisplayHandler.class, View.class}, this, patchRedirect, "16");
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
        }
        // The identifier and display-handler form of getView, with the same validation, lookup and
        // failure path as the listener form.
        checkBizCode(bizCode);
        CSCardSDK cSCardSDKImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
        if (cSCardSDKImplement != null) {
            return cSCardSDKImplement.getView(context, view, cSCardInstance, identifier, cSDisplayHandler);
        }
        report80027(bizCode, "getView");
        throw new CSException(bizCode + " not register card sdk");
    }

    @Override
    public void bindView(Context context, View view, String bizCode, CSCardInstance cSCardInstance, String identifier, CSDisplayHandler cSDisplayHandler) throws CSException {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{context, view, bizCode, cSCardInstance, identifier, cSDisplayHandler, Context.class, View.class, String.class, CSCardInstance.class, String.class, CSDisplayHandler.class, Void.TYPE}, this, patchRedirect, "2").isSupported) {
            checkBizCode(bizCode);
            // Same ordering as the listener form of bindView: bizCode validity, then a null view,
            // then SDK lookup.
            if (view != null) {
                CSCardSDK cSCardSDKImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
                if (cSCardSDKImplement != null) {
                    cSCardSDKImplement.bindView(context, view, cSCardInstance, identifier, cSDisplayHandler);
                    return;
                }
                report80027(bizCode, "bindView");
                throw new CSException(bizCode + " not register card sdk");
            }
            throw new CSException("bind a null view!!!");
        }
    }

    @Override
    public CSQueryRemoteTemplatesResult queryRemoteTemplates(List<CSQueryRemoteTemplateRequest> requests, CSQueryOption cSQueryOption) {
        String bizCode;
        CSTemplateInfoHandler cSTemplateInfoHandler;
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requests, cSQueryOption, List.class, CSQueryOption.class, CSQueryRemoteTemplatesResult.class}, this, patchRedirect, "28");
            if (proxy.isSupported) {
                return (CSQueryRemoteTemplatesResult) proxy.result;
            }
        }
        // A null option leaves both bizCode and handler null, which leads to the empty result
        // below.
        if (cSQueryOption != null) {
            cSTemplateInfoHandler = cSQueryOption.templateInfoHandler;
            bizCode = cSQueryOption.bizCode;
        } else {
            bizCode = null;
            cSTemplateInfoHandler = null;
        }
        // Only the bizCode "BCChatTemplate" triggers a synchronous template RPC, with that bizCode
        // passed for both code arguments and the option's templateInfoHandler passed along. Any
        // other or missing bizCode gets a result whose templateInfos is an empty, non-null list.
        if (bizCode != null && TextUtils.equals(bizCode, "BCChatTemplate")) {
            return CommonUtil.syncLoadTemplateRpc(requests, bizCode, bizCode, false, cSTemplateInfoHandler);
        }
        CSQueryRemoteTemplatesResult cSQueryRemoteTemplatesResult = new CSQueryRemoteTemplatesResult();
        cSQueryRemoteTemplatesResult.templateInfos = new ArrayList();
        return cSQueryRemoteTemplatesResult;
    }

    @Override
    public List<CSTemplateInfo> queryLocalTemplates(List<String> templateIds, String bizCode) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{templateIds, bizCode, List.class, String.class, List.class}, this, patchRedirect, "27");
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        // Returns null, not an empty list, when there are no IDs, no SDK, no engine, an empty
        // bizCode or no responses. A non-null result can still be empty when every response had an
        // error or no template.
        if (templateIds == null || templateIds.isEmpty()) {
            return null;
        }
        CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
        if (cardSdkImplement == null) {
            report80027(bizCode, "queryLocalTemplates");
            return null;
        }
        CNKEngine queryCNKEngine = cardSdkImplement.queryCNKEngine();
        if (queryCNKEngine == null) {
            return null;
        }
        if (TextUtils.isEmpty(bizCode)) {
            CSLogger.error("queryLocalTemplates bizCode is null");
            return null;
        }
        // Each non-empty ID becomes a local-only lookup: template type "cube", largest matching
        // version, no remote download and sync set to false. Empty IDs are skipped, so ["a", "",
        // "b"] produces two requests.
        ArrayList templateRequests = new ArrayList();
        for (String templateId : templateIds) {
            if (!TextUtils.isEmpty(templateId)) {
                CNKModel cNKModel = new CNKModel();
                cNKModel.setBizcode(bizCode);
                cNKModel.setTemplateId(templateId);
                cNKModel.setTplType("cube");
                CNKTemplateRequest cNKTemplateRequest = new CNKTemplateRequest();
                cNKTemplateRequest.versionMatchType = CNKDefines.CNKVersionMatchType.CNKVersionMatch_Biggest;
                cNKTemplateRequest.downloadRemote = false;
                cNKTemplateRequest.sync = false;
                cNKTemplateRequest.CNKModel = cNKModel;
                cNKTemplateRequest.options = new HashMap();
                templateRequests.add(cNKTemplateRequest);
            }
        }
        // A null second argument means no extra options are passed to the engine query.
        ArrayList<CNKTemplateResponse> queryTemplates = queryCNKEngine.queryTemplates(templateRequests, null);
        if (queryTemplates == null || queryTemplates.isEmpty()) {
            return null;
        }
        // Only responses without an error and with a template are kept. Each one copies its ID,
        // bizCode, version and template type into a new CSTemplateInfo.
        ArrayList templateInfos = new ArrayList();
        for (CNKTemplateResponse cNKTemplateResponse : queryTemplates) {
            if (!(cNKTemplateResponse.error != null || cNKTemplateResponse.tpl == null)) {
                templateInfos.add(new CSTemplateInfo.Builder().setTemplateId(cNKTemplateResponse.tpl.getTemplateId()).setBizCode(cNKTemplateResponse.tpl.getBizCode()).setVersion(cNKTemplateResponse.tpl.getVersion()).setTplType(cNKTemplateResponse.tpl.getTplType()).build());
            }
        }
        return templateInfos;
    }

    @Override
    public void executeMethod(String method, Map<String, Object> params, Callback callback) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{method, params, callback, String.class, Map.class, Callback.class, Void.TYPE}, this, patchRedirect, "10").isSupported) {
            try {
                // Only "createContainer" is handled. Any other method name does nothing, and the
                // callback is not called.
                if (TextUtils.equals(method, "createContainer")) {
                    String link = (String) params.get("link");
                    Context context = (Context) params.get("context");
                    CSJSApiListener cSJSApiListener = (CSJSApiListener) params.get("jsListener");
                    CSEventListener cSEventListener = (CSEventListener) params.get("eventListener");
                    CSAutoLogHandler cSAutoLogHandler = (CSAutoLogHandler) params.get("autoLogHandler");
                    // The bizCode is parsed from the link. A null params map or a value of the
                    // wrong type throws here and ends in the catch below.
                    String bizCode = GAAppUtils.parseUrl(link, null, null, null).getBizCode();
                    // The container config is put into params under "engine" before GAApi runs, so
                    // GAApi.executeMethod receives it in the same map. contentWidth is true
                    // whenever the key is present, whatever its value.
                    params.put("engine", new BHServiceImpl$2(this, context, bizCode, cSJSApiListener, cSEventListener, cSAutoLogHandler, params.containsKey("contentWidth")));
                    GAApi.executeMethod(method, params, new BHServiceImpl$3(this, callback));
                }
            } catch (Throwable th) {
                CSLogger.error(th);
                // Any throwable in this block, including one from GAApi.executeMethod, is logged.
                // A non-null callback then receives a map holding success "0".
                if (callback != null) {
                    HashMap result = new HashMap();
                    result.put("success", "0");
                    callback.callback(result);
                }
            }
        }
    }

    @Override
    public void startT2(String pageId) {
        if (patchRedirect == null || !PatchProxy.proxy(pageId, this, patchRedirect, "39", String.class, Void.TYPE).isSupported) {
            // Sent straight to CNKEngine by pageId, with no bizCode check; endT2 below does the
            // same.
            CNKEngine.startT2(pageId);
        }
    }

    @Override
    public void endT2(String pageId) {
        if (patchRedirect == null || !PatchProxy.proxy(pageId, this, patchRedirect, "9", String.class, Void.TYPE).isSupported) {
            CNKEngine.endT2(pageId);
        }
    }

    @Override
    public void clearFirstScreenCache(String bizCode) {
        // No bizCode validation happens here, and an unregistered code is only reported.
        if (patchRedirect == null || !PatchProxy.proxy(bizCode, this, patchRedirect, "5", String.class, Void.TYPE).isSupported) {
            CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cardSdkImplement == null) {
                report80027(bizCode, "clearFirstScreenCache");
            } else {
                cardSdkImplement.clearFirstScreenCache();
            }
        }
    }

    @Override
    public void sendAppJSEvent(String eventName, Map<String, Object> params, String bizCode) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{eventName, params, bizCode, String.class, Map.class, String.class, Void.TYPE}, this, patchRedirect, "34").isSupported) {
            CSCardSDK cardSdkImplement = CSCardSDKManager.getInstance().queryCardSdk(bizCode);
            if (cardSdkImplement == null) {
                report80027(bizCode, "sendAppJSEvent");
                return;
            }
            // If the SDK has no CNK engine, the event is dropped without a report. A missing SDK
            // is reported.
            CNKEngine queryCNKEngine = cardSdkImplement.queryCNKEngine();
            if (queryCNKEngine != null) {
                queryCNKEngine.sendAppJSEvent(eventName, params);
            }
        }
    }

    /**
     * 开发模式下，获取网络配置发现变化，清除缓存
     */
    private void templateCacheCleanerInDebugMode() {
        if (patchRedirect == null || !PatchProxy.proxy(this, patchRedirect, "40", Void.TYPE).isSupported) {
            // Runs only in non-release builds that have an application context. It compares the
            // mode derived from the gateway URL with the one stored in card_cache_config. If they
            // differ, or nothing is stored yet, it saves the new mode and wipes the local
            // templates. An empty gateway URL skips everything.
            if (!CommonUtil.isReleaseType() && CommonUtil.getApplicationContext() != null) {
                SharedPreferences sharedPreferences = DexAOPEntry.android_content_Context_getSharedPreferences_ANTSP_proxy(CommonUtil.getApplicationContext(), "card_cache_config", 0);
                String storedNetworkMode = sharedPreferences.getString("current_network_mode", null);
                String gwfurl = ReadSettingServerUrl.getInstance().getGWFURL(TransportEnvUtil.getContext());
                if (!TextUtils.isEmpty(gwfurl)) {
                    // There are two modes: "online" when the URL contains the marker and "other"
                    // otherwise. For example, a stored "online" with a URL lacking the marker
                    // gives "other", so the cache is cleared once, and the next start finds
                    // "other" stored and skips the clean.
                    String networkMode = gwfurl.contains("gateway.example") ? "online" : "other";
                    // A missing stored value is null, which never equals a mode, so the first run
                    // always cleans.
                    if (!networkMode.equals(storedNetworkMode)) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("current_network_mode", networkMode);
                        edit.apply();
                        CSLogger.debug("网络环境变更，清理模版缓存开始，本地缓存size：" + TemplateCleanerUtil.getLocalTemplateSize());
                        // The elapsed milliseconds of the clean are logged, together with the
                        // local cache size before and after.
                        long currentTimeMillis = System.currentTimeMillis();
                        TemplateCleanerUtil.cleanLocalTemplate();

                        CSLogger.debug("网络环境变更，清理模版缓存结束，本地缓存size：" + TemplateCleanerUtil.getLocalTemplateSize() + ", 耗时：" + (System.currentTimeMillis() - currentTimeMillis));
                    }
                }
            }
        }
    }

    private void report80027(String bizCode, String method) {
        if (patchRedirect == null || !PatchProxy.proxy(new Object[]{bizCode, method, String.class, String.class, Void.TYPE}, this, patchRedirect, "33").isSupported) {
            // Commits one CNKMonitor business event with code CNKMonitorCode_80027, carrying the
            // bizCode and the name of the calling method. In this class, every queryCardSdk lookup
            // that returns null calls it, except in registerWithConfig, which creates the SDK
            // instead.
            CNKMonitorMTBizEvent cNKMonitorMTBizEvent = new CNKMonitorMTBizEvent();
            cNKMonitorMTBizEvent.monitorCode = CNKMonitorDefines.CNKMonitorCode.CNKMonitorCode_80027;
            cNKMonitorMTBizEvent.bizCode = bizCode;
            cNKMonitorMTBizEvent.method = method;
            CNKMonitor.commitMTBizEvent(cNKMonitorMTBizEvent);
        }
    }

    @Override
    public void fontLevelDidChangeTo(String bizCode, int level) throws CSException {
        // Apart from the redirect hook, whose result is ignored, nothing happens and bizCode is
        // not checked.
        if (patchRedirect != null) {
            PatchProxy.proxy(new Object[]{bizCode, level, String.class, Integer.TYPE, Void.TYPE}, this, patchRedirect, "12");
        }
    }

    @Override
    public List<CSQueryDyanmciResult> queryLocalAsset(String bizCode, String templateId, String name) {
        if (patchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bizCode, templateId, name, String.class, String.class, String.class, List.class}, this, patchRedirect, "26");
            if (proxy.isSupported) {
                return (List) proxy.result;
            }
        }
        // Without a supported redirect, null is returned for every query.
        return null;
    }
}
