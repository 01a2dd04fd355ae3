/*
 * Runnable that carries one page-load request from invokePageLoadAsync to whichever thread
 * B2HThreadUtil.postUrgent runs it on, and there runs the manager's synchronous load. The
 * constructor captures the six load arguments. run either hands the task to DexAOPEntry's Runnable
 * proxy or calls __run_stub_private directly. __run_stub_private writes one log line before
 * invokePageLoadSync and one after it, so the pair marks the start and end of the whole
 * synchronous load for one pagePath.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import android.content.Context;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPCenter;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HPageLoadManagerImpl$1
  implements Runnable_run__stub, Runnable
{
  /**
   * When set, the constructor and each method first offer the call to PatchProxy under their own
   * string key. A supported result replaces the body that follows it.
   */
  public static ChangeQuickRedirect instantRunRedirect;
  final B2HPageLoadManagerImpl manager;
  final String bizCode;
  final Context context;
  final String pagePath;
  final Map params;
  final String style;
  
  public B2HPageLoadManagerImpl$1(B2HPageLoadManagerImpl manager, String pagePath, String bizCode, Map params, String style, Context context)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { manager, pagePath, bizCode, params, style, context });
      if (code != null)
      {
        // Field values are read by index in field declaration order (manager, bizCode, context,
        // pagePath, params, style), not in the constructor's argument order.
        this.manager = (B2HPageLoadManagerImpl) code.getFieldValue(0);
        this.bizCode = (String) code.getFieldValue(1);
        this.context = (Context) code.getFieldValue(2);
        this.pagePath = (String) code.getFieldValue(3);
        this.params = (Map) code.getFieldValue(4);
        this.style = (String) code.getFieldValue(5);
        code.afterSuper(this);
        return;
      }
    }
    this.manager = manager;
    this.pagePath = pagePath;
    this.bizCode = bizCode;
    this.params = params;
    this.style = style;
    this.context = context;
  }
  
  private void __run_stub_private()
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if ((redirect != null) && (PatchProxy.proxy(this, redirect, "2", void.class).isSupported)) {
      return;
    }
    CSLogger.info("B2HPageLoadManagerImpl", "loadPage begin: " + this.pagePath);
    this.manager.invokePageLoadSync(this.bizCode, this.pagePath, this.params, this.style, this.context);
    CSLogger.info("B2HPageLoadManagerImpl", "loadPage end: " + this.pagePath);
  }
  
  /**
   * Same body as run, reached through the Runnable_run__stub interface, but without the
   * DexAOPCenter flag check.
   */
  public void __run_stub()
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if ((redirect != null) && (PatchProxy.proxy(this, redirect, "1", void.class).isSupported)) {
      return;
    }
    __run_stub_private();
  }
  
  @Override
  public void run()
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if ((redirect != null) && (PatchProxy.proxy(this, redirect, "3", void.class).isSupported)) {
      return;
    }
    // The proxy path is taken only when bit 2 of sFlag is set and the object is exactly this
    // class. Any subclass falls through to the direct call below.
    if (((DexAOPCenter.sFlag & 2) != 0) && (((Object) this).getClass() == B2HPageLoadManagerImpl$1.class))
    {
      DexAOPEntry.java_lang_Runnable_run_proxy(B2HPageLoadManagerImpl$1.class, this);
      return;
    }
    __run_stub_private();
  }
}
