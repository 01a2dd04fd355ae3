/*
 * Loads a card-based app page and delivers the result to whoever waits on its pageUniqueId.
 * invokePageLoadSync checks its inputs, then derives screen metrics for the full-screen or
 * half-screen style and merges them into the page params. It builds a process option, a template
 * and one card from these, registers a card provider and runs the card process. It then takes the
 * first card instance and its kernel render instance and passes both to onPageLoadComplete, either
 * on the main thread or on the current one. invokePageLoadAsync runs that same path through a
 * posted task.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtilsCache;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.android.phone.xriver.bundlex.view.B2HScreenUtils;
import com.alipay.android.phone.xriver.bundlex.view.ScreenModel;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.model.card.CSCard;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.model.CSCardInstanceImpl;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pairs each finished page load with its listener by pageUniqueId. Whichever side arrives first is
 * parked in a map and the other side consumes it, so a listener may register before or after the
 * load completes. Loads finish on a worker or main thread while listeners register elsewhere, so
 * both sides take the manager's lock: the look-up in one map and the put in the other are one step.
 */
@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HPageLoadManagerImpl
  implements IB2HPageLoadManager
{
  private static final String LOG_TAG = "B2HPageLoadManagerImpl";
  public static ChangeQuickRedirect instantRunRedirect;
  /**
   * Listeners waiting for a load that has not finished yet, keyed by pageUniqueId.
   * ConcurrentHashMap rejects null keys and values, so both puts are guarded by non-empty id and
   * non-null value checks.
   */
  private Map<String, IB2HPageLoadListener> mPageLoadListeners;
  /**
   * Finished results that no listener has claimed yet, keyed by pageUniqueId.
   */
  private Map<String, B2HPageLoadResult> mInstanceMap;
  private ACMicroApp app;
  
  public B2HPageLoadManagerImpl(ACMicroApp app)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { app });
      if (code != null)
      {
        code.afterSuper(this);
        return;
      }
    }
    this.mPageLoadListeners = new ConcurrentHashMap<>();
    this.mInstanceMap = new ConcurrentHashMap<>();
    this.app = app;
  }
  
  @Override
  public void invokePageLoadAsync(String bizCode, String pagePath, Map<String, Object> params, String style, Context context)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      if (PatchProxy.proxy(new Object[] { bizCode, pagePath, params, style, context, String.class, String.class, Map.class, String.class, Context.class, void.class }, this, redirect, "6").isSupported) {
        return;
      }
    }
    // The task calls invokePageLoadSync with these same arguments later, so this method returns
    // before any loading happens.
    B2HPageLoadManagerImpl$1 loadTask = new B2HPageLoadManagerImpl$1(this, pagePath, bizCode, params, style, context);
    // Reports the new Runnable to DexAOPEntry before it is posted, as the main-thread callback
    // below also does.
    DexAOPEntry.java_lang_Runnable_newInstance_Created(loadTask);
    B2HThreadUtil.postUrgent(loadTask);
  }
  
  @Override
  public void invokePageLoadSync(String bizCode, String pagePath, Map<String, Object> params, String style, Context context)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      if (PatchProxy.proxy(new Object[] { bizCode, pagePath, params, style, context, String.class, String.class, Map.class, String.class, Context.class, void.class }, this, redirect, "7").isSupported) {
        return;
      }
    }
    // If bizCode or pagePath is empty, or context is null, nothing loads and nothing is stored. A
    // listener already registered for the page keeps waiting.
    if ((!TextUtils.isEmpty(bizCode)) && (!TextUtils.isEmpty(pagePath)) && (context != null))
    {
      CSLogger.info("B2HPageLoadManagerImpl", "loadPage: " + pagePath + " urlParams: " + params + " style: " + style);
      GAPageInfo pageInfo = new GAPageInfo.Builder().setPageId(pagePath).setTplType("app").setBizCode(bizCode).setParams(params).setStyle(style).build();
      // The map returned by pageInfo.getParams() is filled here and later handed to
      // createCSProcessOption, which sends it on as launchParams.
      Map pageParams = pageInfo.getParams();
      ScreenModel screenModel;
      // The Present open type measures the page as a half screen; every other type uses the
      // full-screen model.
      if (GAPageInfo.OpenType.OpenType_Present.equals(pageInfo.getStyle().mType)) {
        screenModel = B2HScreenUtils.getScreenModelForHalfScreen(context, pageInfo);
      } else {
        screenModel = B2HScreenUtils.getScreenModel(context, pageInfo);
      }
      // Content height must be set on pageInfo before getCSTemplateInfo runs, because that method
      // reads it back as the card height.
      pageInfo.setContentHeight(screenModel.getContentHeight());
      pageParams.put("screenWidth", screenModel.getScreenWidth());
      pageParams.put("screenHeight", screenModel.getScreenHeight());
      pageParams.put("autoSize", String.valueOf(pageInfo.getStyle().isAutoHeight()));
      pageParams.put("navigationBarHeight", screenModel.getNavHeight());
      pageParams.put("contentHeight", screenModel.getContentHeight());
      pageParams.put("pageId", pageInfo.getPageId());
      pageParams.put("bizCode", pageInfo.getBizCode());
      // createCSProcessOption reads this value as a boolean, given either as a Boolean or as a
      // String. A missing or unrecognised value counts as false.
      pageParams.put("supportDarkMode", params.get("supportDarkMode"));
      pageParams.put("safeArea", screenModel.getSafeArea());
      CSProcessOption processOption = createCSProcessOption(pageInfo, pageParams);
      CSTemplateInfo templateInfo = getCSTemplateInfo(pageInfo, screenModel.getScreenWidth());
      CSLogger.info("B2HPageLoadManagerImpl", "invokePageLoadSync width " + screenModel.getScreenWidth() + " params " + pageParams);
      try
      {
        ArrayList<CSCard> cards = new ArrayList<>();
        ArrayList<CSTemplateInfo> templateInfos = new ArrayList<>();
        cards.add(createCards(pageInfo, templateInfo));
        templateInfos.add(templateInfo);
        // A new provider is registered under bizCode on every load, before process runs.
        this.app.registerCSCardProvider(bizCode, initCardProvider());
        List<CSCardInstance> cardInstances = this.app.process(cards, templateInfos, processOption);
        // A null or empty result is only logged. No result is stored and no listener is called.
        if ((cardInstances == null) || (cardInstances.isEmpty()))
        {
          CSLogger.error("B2HPageLoadManagerImpl", "load page process error, please check");
          return;
        }
        // The id comes from the caller's params, not from pageParams.
        Object pageUniqueId = params.get("pageUniqueId");
        CSCardInstance cardInstance = cardInstances.get(0);
        CNKAppRenderInstance renderInstance = findRenderInstance(cardInstances);
        // The config flag decides the thread: when it is set, the result is delivered in a
        // main-thread callback and this method may return first; otherwise it is delivered before
        // this method returns.
        if (ConfigUtilsCache.INSTANCE.getLoadResultOnMain())
        {
          CSLogger.info("B2HPageLoadManagerImpl", "loadPage onPageLoadComplete callback on main thread");
          // An id that is not a String becomes "". For example, an Integer 42 turns into "", which
          // onPageLoadComplete rejects with a warning, so the result is dropped.
          Runnable callback = () -> onPageLoadComplete(pageUniqueId instanceof String ? (String) pageUniqueId : "", cardInstance, renderInstance);
          DexAOPEntry.java_lang_Runnable_newInstance_Created(callback);
          ExecutorUtils.runOnMain(callback);
        }
        else
        {
          onPageLoadComplete(pageUniqueId instanceof String ? (String) pageUniqueId : "", cardInstance, renderInstance);
        }
      }
      catch (CSException e)
      {
        CSLogger.error("B2HPageLoadManagerImpl", "layout error: " + e.getMessage());
      }
    }
    else
    {
      CSLogger.warn("B2HPageLoadManagerImpl", "loadPage invalid params");
    }
  }
  
  /**
   * Returns the title bar's gradual-change flag, or false when pageInfo or its title bar is null.
   */
  private boolean isGradualChange(GAPageInfo pageInfo)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(pageInfo, this, redirect, "8", GAPageInfo.class, boolean.class);
      if (patchResult.isSupported) {
        return (Boolean) patchResult.result;
      }
    }
    if ((pageInfo != null) && (pageInfo.getTitleBar() != null)) {
      return pageInfo.getTitleBar().mGradualChange;
    }
    return false;
  }
  
  /**
   * Returns the title bar's hidden flag, or false when pageInfo or its title bar is null.
   */
  private boolean isNavigationBarHidden(GAPageInfo pageInfo)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(pageInfo, this, redirect, "9", GAPageInfo.class, boolean.class);
      if (patchResult.isSupported) {
        return (Boolean) patchResult.result;
      }
    }
    if ((pageInfo != null) && (pageInfo.getTitleBar() != null)) {
      return pageInfo.getTitleBar().mHidden;
    }
    return false;
  }
  
  private synchronized void onPageLoadComplete(String pageUniqueId, CSCardInstance cardInstance, CNKAppRenderInstance renderInstance)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      if (PatchProxy.proxy(new Object[] { pageUniqueId, cardInstance, renderInstance, String.class, CSCardInstance.class, CNKAppRenderInstance.class, void.class }, this, redirect, "11").isSupported) {
        return;
      }
    }
    if ((cardInstance != null) && (!TextUtils.isEmpty(pageUniqueId)))
    {
      CSLogger.info("B2HPageLoadManagerImpl", "loadPage onPageLoadComplete instance: " + cardInstance + " ,pageUniqueId: " + pageUniqueId);
      B2HPageLoadResult loadResult = new B2HPageLoadResult(pageUniqueId, cardInstance, renderInstance);
      // remove makes each listener fire at most once. A waiting listener is called while the
      // manager's lock is still held.
      IB2HPageLoadListener listener = this.mPageLoadListeners.remove(pageUniqueId);
      if (listener != null)
      {
        CSLogger.info("B2HPageLoadManagerImpl", "onPageLoadComplete callback: " + cardInstance);
        listener.onPageLoadComplete(loadResult);
      }
      else
      {
        CSLogger.info("B2HPageLoadManagerImpl", "onPageLoadComplete save instance: " + cardInstance);
        // Storing under an id that already holds an unclaimed result replaces the older result.
        this.mInstanceMap.put(pageUniqueId, loadResult);
      }
    }
    else
    {
      CSLogger.warn("B2HPageLoadManagerImpl", "onPageLoadComplete instance or page unique id is null");
    }
  }
  
  private CSCardProvider initCardProvider()
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(this, redirect, "5", CSCardProvider.class);
      if (patchResult.isSupported) {
        return (CSCardProvider) patchResult.result;
      }
    }
    // A new provider instance is built for every call.
    return new B2HPageLoadManagerImpl$2(this);
  }
  
  private CSProcessOption createCSProcessOption(GAPageInfo pageInfo, Map<String, Object> pageParams)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { pageInfo, pageParams, GAPageInfo.class, Map.class, CSProcessOption.class }, this, redirect, "1");
      if (patchResult.isSupported) {
        return (CSProcessOption) patchResult.result;
      }
    }
    // The page id given to the option is bizCode + "_" + pageId. For example, bizCode shop and
    // page home give shop_home, the same string createCards uses as the card id.
    CSProcessOption processOption = new CSProcessOption.Builder().setBizCode(pageInfo.getBizCode()).setPageId(pageInfo.getBizCode() + "_" + pageInfo.getPageId()).setSync(false).setDownLoadCard(true).setMainEnable(true).setContext(ACIHandlerAdapter.getInstance().getContextHandler().getApplicationContext()).setCardStyles("{\"1\":{}}").setMockDefaultTplType(pageInfo.getTplType()).setProvider(new B2HPageLoadManagerImpl$3(this)).build();
    // The raw value is turned to text and back to a boolean, so the ext map always gets "true" or
    // "false". Boolean.TRUE or "TRUE" gives "true" because parseBoolean ignores case. Null becomes
    // "null", which gives "false".
    processOption.getExt().put("supportDarkMode", String.valueOf(Boolean.parseBoolean(String.valueOf(pageParams.get("supportDarkMode")))));
    if (pageParams != null)
    {
      Map<String, Object> cubePage = new HashMap<>();
      // The full page params become launchParams, and runtimeParams starts as an empty map.
      cubePage.put("launchParams", pageParams);
      cubePage.put("runtimeParams", new HashMap<>());
      processOption.getExt().put("cube_page", cubePage);
      // The id is the current time in milliseconds, written as a decimal string.
      processOption.getExt().put("perform_log_id", String.valueOf(System.currentTimeMillis()));
    }
    return processOption;
  }
  
  private CSTemplateInfo getCSTemplateInfo(GAPageInfo pageInfo, int screenWidth)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { pageInfo, screenWidth, GAPageInfo.class, int.class, CSTemplateInfo.class }, this, redirect, "4");
      if (patchResult.isSupported) {
        return (CSTemplateInfo) patchResult.result;
      }
    }
    // The template id and the JS bundle are both the page id, the version is fixed at "0", and the
    // card height is the content height set earlier.
    CSTemplateInfo.Builder builder = new CSTemplateInfo.Builder().setBizCode(pageInfo.getBizCode()).setTemplateId(pageInfo.getPageId()).setVersion("0").setTplType("app").setCardHeight(pageInfo.getContentHeight());
    // The width is set only when the magic-screen config is on; otherwise no card width is given.
    if (ConfigUtilsCache.INSTANCE.getSupportMagicScreen()) {
      builder.setCardWidth(screenWidth);
    }
    builder.setJsBundle(pageInfo.getPageId());
    return builder.build();
  }
  
  private CSCard createCards(GAPageInfo pageInfo, CSTemplateInfo templateInfo)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { pageInfo, templateInfo, GAPageInfo.class, CSTemplateInfo.class, CSCard.class }, this, redirect, "2");
      if (patchResult.isSupported) {
        return (CSCard) patchResult.result;
      }
    }
    CSCard card = null;
    if (templateInfo != null) {
      // The data string is built by concatenation. With page id home and version "0", it reads
      // [{data: {},templateId:home, templateVersion:0}]. A null templateInfo yields a null card.
      card = new CSCard.Builder().setCardId(pageInfo.getBizCode() + "_" + pageInfo.getPageId()).setTemplateInfo(templateInfo).setTemplateId(pageInfo.getPageId()).setTemplateData("[{data: {},templateId:" + templateInfo.getTemplateId() + ", templateVersion:" + templateInfo.getVersion() + "}]").build();
    }
    return card;
  }
  
  @Override
  public synchronized void registerPageLoadListener(String pageUniqueId, IB2HPageLoadListener listener)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      if (PatchProxy.proxy(new Object[] { pageUniqueId, listener, String.class, IB2HPageLoadListener.class, void.class }, this, redirect, "12").isSupported) {
        return;
      }
    }
    if ((!TextUtils.isEmpty(pageUniqueId)) && (listener != null))
    {
      // remove hands a stored result to exactly one listener. A second registration for the same
      // id then waits for a new load.
      B2HPageLoadResult loadResult = this.mInstanceMap.remove(pageUniqueId);
      if (loadResult != null)
      {
        CSLogger.info("B2HPageLoadManagerImpl", "registerPageLoadListener onPageLoadComplete callback: " + loadResult + " ,pageId: " + pageUniqueId);
        listener.onPageLoadComplete(loadResult);
      }
      else
      {
        CSLogger.info("B2HPageLoadManagerImpl", "registerPageLoadListener save page: " + pageUniqueId);
        // A later registration for the same id, made before the load finishes, replaces this
        // listener.
        this.mPageLoadListeners.put(pageUniqueId, listener);
      }
    }
    else
    {
      CSLogger.warn("B2HPageLoadManagerImpl", "registerPageLoadListener invalid params");
    }
  }
  
  private CNKAppRenderInstance findRenderInstance(List<CSCardInstance> cardInstances)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(cardInstances, this, redirect, "3", List.class, CNKAppRenderInstance.class);
      if (patchResult.isSupported) {
        return (CNKAppRenderInstance) patchResult.result;
      }
    }
    // Only the first instance is examined. The result is null unless it is a CSCardInstanceImpl
    // whose kernel render instance is a CNKAppRenderInstance, and that null is passed on in the
    // load result.
    if ((cardInstances != null) && (!cardInstances.isEmpty()))
    {
      CSCardInstance cardInstance = cardInstances.get(0);
      if ((cardInstance instanceof CSCardInstanceImpl))
      {
        CNKRenderInstance kernelRenderInstance = ((CSCardInstanceImpl) cardInstance).getKernelRenderInstance();
        if ((kernelRenderInstance instanceof CNKAppRenderInstance)) {
          return (CNKAppRenderInstance) kernelRenderInstance;
        }
      }
    }
    return null;
  }
}
