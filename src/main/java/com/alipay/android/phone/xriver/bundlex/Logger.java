/*
 * Static logging facade over the framework TraceLogger. Each method first offers the call to the
 * patch hook; after that, info, warn and error write at once, while debug writes only when
 * isDebugMode reports a debuggable app. Tagged variants prefix the tag with "Bundle2HSDK:", and
 * untagged ones use "Bundle2HSDK" alone. The TraceLogger and the debuggable flag are both resolved
 * on first use and kept in static fields shared by every call.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.content.Context;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public final class Logger
{
  private static final String LOG_TAG = "Bundle2HSDK";
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Package-private, so other classes in this package can read or preset it. isDebugMode resolves
   * it only while it is -1.
   */
  static int isDebug = -1;
  private static TraceLogger mLogger;

  public Logger()
  {
    if (changeQuickRedirect != null)
    {
      ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "1");
      if (constructorCode != null)
      {
        constructorCode.afterSuper(this);
        return;
      }
    }
  }

  // Cached debuggable flag: -1 unknown, 1 debuggable, 0 not
  private static boolean isDebugMode()
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "11", Boolean.TYPE);
      if (proxyResult.isSupported)
        return ((Boolean)proxyResult.result).booleanValue();
    }
    try
    {
      if (isDebug == -1)
      {
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        // With no application context yet, true is returned without caching, so the next call
        // checks again and debug messages are written in the meantime.
        if (context == null)
          return true;
        if (LoggingUtil.isDebuggable(context))
          isDebug = 1;
        else
          isDebug = 0;
      }
      return isDebug == 1;
    }
    catch (Throwable throwable)
    {
      // A failure while resolving is logged under cardsdkLogger and treated as debug mode. Because
      // the throwing calls come before any assignment, isDebug stays -1 and is retried on the next
      // call.
      getLogger().error("cardsdkLogger", throwable);
      return true;
    }
  }

  private static TraceLogger getLogger()
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "8", TraceLogger.class);
      if (proxyResult.isSupported)
        return (TraceLogger)proxyResult.result;
    }
    // Created on first use and reused afterwards; nothing in this class resets it.
    if (mLogger == null)
      mLogger = LoggerFactory.getTraceLogger();
    return mLogger;
  }

  public static void info(String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(message, null, changeQuickRedirect, "9", String.class, Void.TYPE).isSupported))
      return;
    getLogger().info("Bundle2HSDK", message);
  }

  public static void info(String tag, String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, message, String.class, String.class, Void.TYPE }, null, changeQuickRedirect, "10").isSupported))
      return;
    // Tag "EngineCreate" becomes "Bundle2HSDK:EngineCreate"; a null tag becomes "Bundle2HSDK:null"
    // through string concatenation.
    getLogger().info("Bundle2HSDK:" + tag, message);
  }

  public static void debug(String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(message, null, changeQuickRedirect, "2", String.class, Void.TYPE).isSupported))
      return;
    // The debuggable check comes first, so in a non-debuggable app the message is dropped and the
    // logger is never fetched here.
    if (isDebugMode())
      getLogger().debug("Bundle2HSDK", message);
  }

  public static void debug(String tag, String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, message, String.class, String.class, Void.TYPE }, null, changeQuickRedirect, "3").isSupported))
      return;
    if (isDebugMode())
      getLogger().debug("Bundle2HSDK:" + tag, message);
  }

  public static void warn(String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(message, null, changeQuickRedirect, "12", String.class, Void.TYPE).isSupported))
      return;
    getLogger().warn("Bundle2HSDK", message);
  }

  public static void warn(String tag, String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, message, String.class, String.class, Void.TYPE }, null, changeQuickRedirect, "13").isSupported))
      return;
    getLogger().warn("Bundle2HSDK:" + tag, message);
  }

  public static void warn(String tag, Throwable throwable)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, throwable, String.class, Throwable.class, Void.TYPE }, null, changeQuickRedirect, "14").isSupported))
      return;
    // The throwable goes to the warn overload that takes one, under the prefixed tag, with no
    // message text added.
    getLogger().warn("Bundle2HSDK:" + tag, throwable);
  }

  public static void error(String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(message, null, changeQuickRedirect, "4", String.class, Void.TYPE).isSupported))
      return;
    getLogger().error("Bundle2HSDK", message);
  }

  public static void error(String tag, String message)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { tag, message, String.class, String.class, Void.TYPE }, null, changeQuickRedirect, "5").isSupported))
      return;
    getLogger().error("Bundle2HSDK:" + tag, message);
  }

  public static void error(Throwable throwable)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(throwable, null, changeQuickRedirect, "7", Throwable.class, Void.TYPE).isSupported))
      return;
    getLogger().error("Bundle2HSDK", throwable);
  }

  public static void error(String message, Throwable throwable)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(new Object[] { message, throwable, String.class, Throwable.class, Void.TYPE }, null, changeQuickRedirect, "6").isSupported))
      return;
    // Unlike the other two-argument variants, the first string here is the message rather than a
    // tag, and the entry goes under the plain "Bundle2HSDK" tag.
    getLogger().error("Bundle2HSDK", message, throwable);
  }
}
