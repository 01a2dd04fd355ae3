/*
 * Builds B2HAppEngine instances from Falcon page configs. Both public entry points share a first
 * stage: they register the crash-info uploader delegate, then feed the caller's config into a
 * builder that adds the log handler, the config handler and a fresh performance reporter. The
 * first entry then hands off to a private builder that pre-initialises the handler manager when
 * needed; the second creates the engine proxy itself. Every path runs setupFalconBundleXV2 before
 * constructing the engine, and each call returns a new engine.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.app.Application;
import android.content.Context;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcube.AntCubeKit;
import com.alipay.mobile.antcube.handler.CKConfigHandler;
import com.alipay.mobile.antcube.handler.CKLogHandler;
import com.alipay.mobile.antcube.handler.CKPerformanceReporter;
import com.alipay.mobile.antcube.util.AntCrashInfoUploaderImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineConfig;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineFMConfig;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.util.CKCrashInfoUploader;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class EngineCreate
{
  private static final String LOG_TAG = "Bundle2HSDK:EngineCreate";
  public static ChangeQuickRedirect changeQuickRedirect;

  public EngineCreate()
  {
    if (changeQuickRedirect != null)
    {
      ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "0");
      if (constructorCode != null)
      {
        constructorCode.afterSuper(this);
        return;
      }
    }
  }

  public static B2HAppEngine createB2HAppEngineIfNecessary(CKFalconAppEngineConfig config, CKFalconAppEngineFMConfig fmConfig)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { config, fmConfig, CKFalconAppEngineConfig.class, CKFalconAppEngineFMConfig.class, B2HAppEngine.class }, null, changeQuickRedirect, "3");
      if (proxyResult.isSupported)
        return (B2HAppEngine)proxyResult.result;
    }
    CKCrashInfoUploader.getSingleton().setCrashInfoUploaderDelegate(AntCrashInfoUploaderImpl.getSingleton());
    CKFalconAppEngineConfig.Builder builder = new CKFalconAppEngineConfig.Builder().fromConfig(config);
    builder.setLogHandler(CKLogHandler.getInstance());
    builder.setConfigHandler(CKConfigHandler.getInstance());
    builder.setPerformanceReporter(new CKPerformanceReporter());
    // Only this built engineConfig, carrying the added handlers, is passed on; the caller's config
    // object is not handed to the engine.
    CKFalconAppEngineConfig engineConfig = builder.build();
    // Takes the application context from the log context. The private builder casts it to
    // Application, so a context of any other type throws ClassCastException.
    return createB2HAppEngine(LoggerFactory.getLogContext().getApplicationContext(), engineConfig, fmConfig);
  }

  public static B2HAppEngine createB2HAppEngine(CKFalconAppEngineConfig config, CKFalconAppEngineFMConfig fmConfig)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { config, fmConfig, CKFalconAppEngineConfig.class, CKFalconAppEngineFMConfig.class, B2HAppEngine.class }, null, changeQuickRedirect, "2");
      if (proxyResult.isSupported)
        return (B2HAppEngine)proxyResult.result;
    }
    CKCrashInfoUploader.getSingleton().setCrashInfoUploaderDelegate(AntCrashInfoUploaderImpl.getSingleton());
    CKFalconAppEngineConfig.Builder builder = new CKFalconAppEngineConfig.Builder().fromConfig(config);
    builder.setLogHandler(CKLogHandler.getInstance());
    builder.setConfigHandler(CKConfigHandler.getInstance());
    builder.setPerformanceReporter(new CKPerformanceReporter());
    CKFalconAppEngineConfig engineConfig = builder.build();
    // The markers end 0, 1 and 2 bracket proxy creation, bundle setup and engine construction. A
    // log that stops after one marker shows which step did not finish.
    Logger.info("Bundle2HSDK:EngineCreate", "new createB2HAppEngine end 0");
    // Only this public path creates the engine proxy; the private path below does not, and it does
    // the handler pre-init instead.
    AntCubeKit.createB2HEngineProxy(LoggerFactory.getLogContext().getApplicationContext(), engineConfig);
    // The cast requires the log context's application context to be an Application; otherwise
    // ClassCastException is thrown before any engine exists.
    B2HAppEngine.setupFalconBundleXV2((Application)LoggerFactory.getLogContext().getApplicationContext(), fmConfig);
    Logger.info("Bundle2HSDK:EngineCreate", "new createB2HAppEngine end 1");
    B2HAppEngine engine = new B2HAppEngine(engineConfig, fmConfig);
    Logger.info("Bundle2HSDK:EngineCreate", "new createB2HAppEngine end 2");
    return engine;
  }

  private static B2HAppEngine createB2HAppEngine(Context context, CKFalconAppEngineConfig config, CKFalconAppEngineFMConfig fmConfig)
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { context, config, fmConfig, Context.class, CKFalconAppEngineConfig.class, CKFalconAppEngineFMConfig.class, B2HAppEngine.class }, null, changeQuickRedirect, "1");
      if (proxyResult.isSupported)
        return (B2HAppEngine)proxyResult.result;
    }
    // The handler manager is pre-initialised only when no log handler is registered yet, using the
    // log handler from the config's env init config. A handler that is already registered is left
    // in place.
    if (CKHandlerManager.getInstance().getLogHandler() == null)
    {
      CKHandlerManager.InitConfig initConfig = new CKHandlerManager.InitConfig();
      initConfig.logHandler = config.getEnvInitConfig().logHandler;
      CKHandlerManager.getInstance().preInit(initConfig);
    }
    // Same Application cast as the public path; the engine is constructed only after the bundle
    // setup returns.
    B2HAppEngine.setupFalconBundleXV2((Application)context, fmConfig);
    return new B2HAppEngine(config, fmConfig);
  }
}
