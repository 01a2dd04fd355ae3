/*
 * Routes calls from JavaScript into Java native modules: `call` answers through a `JSCallback` and
 * `callSync` returns its answer directly. Both read a request object whose "id" picks a module,
 * "method" names the method and "params" holds the arguments. Both get their
 * `NativeModuleRegistry` from `getRegistry`, which builds it on first use from the micro app
 * cached for `instanceId`, or, when `instanceId` belongs to a page, from the engine id of that
 * page's render. Results built here are wrapped by `jsonWrap` as {"data": {...}, "success": true},
 * with the real outcome inside "data". When API logging is on, each call logs a start entry and
 * then a success or error entry under one group id.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.log.B2HAPILog;
import com.alipay.android.phone.xriver.bundlex.log.B2HLogUtils;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.platform.api.JsMethod;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKNativeModule extends CKModule {
  /**
   * When this is non-null, each method first offers its arguments to `PatchProxy`; if the returned
   * result has `isSupported` set, the method returns that result (or nothing) and skips its own
   * body.
   */
  public static ChangeQuickRedirect patchRedirect;
  private static final String LOG_TAG = "NativeModule:CubeModule";

  /**
   * Stays null until `getRegistry` finds a micro app for `instanceId`, so every call made before
   * then retries the lookup; once set it is reused for the life of this module.
   */
  private NativeModuleRegistry registry;

  public CNKNativeModule() {
    if (patchRedirect != null) {
      ConstructorCode code = PatchProxy.proxy(patchRedirect, "0");
      if (code != null) {
        code.afterSuper(this);
        return;
      }
    }
  }

  /**
   * Asynchronous entry. A missing registry, an unknown "id" or an empty "method" each invoke
   * `callback` once with a `jsonWrap` error and return. Otherwise the callback goes to the
   * module's `invoke`, which decides when and how often it fires.
   */
  @JsMethod
  public void call(final String jsapiName, final JSONObject jsonObject, final JSCallback callback) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(
              new Object[] {
                jsapiName,
                jsonObject,
                callback,
                String.class,
                JSONObject.class,
                JSCallback.class,
                void.class
              },
              this,
              patchRedirect,
              "1");
      if (proxyResult.isSupported) {
        return;
      }
    }
    // The group id is the request object's identity hash as text, for example 12345 gives "12345".
    // The logging callback below captures it, so the later success entry joins this call's start
    // entry.
    final String logGroupId = "" + System.identityHashCode(jsonObject);

    // Read once, so the start log, the error logs and the choice to wrap the callback all follow
    // the same setting for the whole call.
    final boolean logEnabled = B2HLogUtils.isAPILogEnabled();

    if (logEnabled) {
      String params = B2HLogUtils.safeToString(jsonObject);
      B2HLogUtils.logAPICallStart(
          instanceId,
          logGroupId,
          B2HAPILog.APILogType.NA,
          jsapiName,
          B2HAPILog.CallType.CALL,
          params);
    }

    // Always empty here; it becomes the "detail" of whichever error result is built below.
    JSONObject resultObj = new JSONObject();
    // Read once so the null check and the lookup see the same registry; getRegistry builds it on
    // first use.
    NativeModuleRegistry nativeModuleRegistry = getRegistry();
    if (nativeModuleRegistry == null) {
      JSONObject resultWrapped =
          jsonWrap(resultObj, "call registry is null, fatal error!");
      if (logEnabled) {
        B2HLogUtils.logAPICallError(
            instanceId,
            logGroupId,
            B2HAPILog.APILogType.NA,
            jsapiName,
            B2HAPILog.CallType.CALL,
            B2HLogUtils.safeToString(resultWrapped),
            "Registry not initialized");
      }
      callback.invoke(resultWrapped);
      return;
    }
    // The module is chosen by the request's "id" string; when no wrapper comes back, the error
    // message repeats that id.
    JavaModuleWrapper javaModule =
        nativeModuleRegistry.getJavaModule(jsonObject.getString("id"));
    if (javaModule == null) {
      JSONObject resultWrapped =
          jsonWrap(
              resultObj,
              "call cannot find java module for id: " + jsonObject.getString("id"));
      if (logEnabled) {
        B2HLogUtils.logAPICallError(
            instanceId,
            logGroupId,
            B2HAPILog.APILogType.NA,
            jsapiName,
            B2HAPILog.CallType.CALL,
            B2HLogUtils.safeToString(resultWrapped),
            "Module not found");
      }
      callback.invoke(resultWrapped);
      return;
    }

    // Both a missing and an empty method name are rejected before the module is touched.
    String method = jsonObject.getString("method");
    if (method == null || method.isEmpty()) {
      JSONObject resultWrapped = jsonWrap(resultObj, "call module method is null!");
      if (logEnabled) {
        B2HLogUtils.logAPICallError(
            instanceId,
            logGroupId,
            B2HAPILog.APILogType.NA,
            jsapiName,
            B2HAPILog.CallType.CALL,
            B2HLogUtils.safeToString(resultWrapped),
            "Method name empty");
      }
      callback.invoke(resultWrapped);
      return;
    }

    // A missing "params" becomes an empty array, so `invoke` always receives a list.
    JSONArray params = jsonObject.getJSONArray("params");
    if (params == null) {
      params = new JSONArray();
    }

    // With logging on, the caller's callback is wrapped so that each result is logged as a success
    // before it is forwarded; with logging off, the original callback is passed through unchanged.
    final JSCallback realCallback;
    if (logEnabled) {
      realCallback =
          new JSCallback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void invoke(Object o) {
              if (patchRedirect != null) {
                PatchProxyResult proxyResult =
                    PatchProxy.proxy(o, this, patchRedirect, "2", Object.class, void.class);
                if (proxyResult.isSupported) {
                  return;
                }
              }
              // The payload is not inspected, so every result the module reports is logged as a
              // success, whatever it contains.
              B2HLogUtils.logAPICallSuccess(
                  instanceId,
                  logGroupId,
                  B2HAPILog.APILogType.NA,
                  jsapiName,
                  B2HAPILog.CallType.CALL,
                  B2HLogUtils.safeToString(o),
                  false);
              // Forwarding is skipped when no callback was supplied; the success entry is still
              // logged.
              if (callback != null) {
                callback.invoke(o);
              }
            }

            @Override
            public void invokeAndKeepAlive(Object o, boolean keepAlive) {
              if (patchRedirect != null) {
                PatchProxyResult proxyResult =
                    PatchProxy.proxy(
                        new Object[] {o, keepAlive, Object.class, boolean.class, void.class},
                        this,
                        patchRedirect,
                        "3");
                if (proxyResult.isSupported) {
                  return;
                }
              }
              B2HLogUtils.logAPICallSuccess(
                  instanceId,
                  logGroupId,
                  B2HAPILog.APILogType.NA,
                  jsapiName,
                  B2HAPILog.CallType.CALL,
                  B2HLogUtils.safeToString(o),
                  keepAlive);
              if (callback != null) {
                callback.invokeAndKeepAlive(o, keepAlive);
              }
            }

            @Override
            public String getCallbackId() {
              if (patchRedirect != null) {
                PatchProxyResult proxyResult =
                    PatchProxy.proxy(this, patchRedirect, "1", String.class);
                if (proxyResult.isSupported) {
                  return (String) proxyResult.result;
                }
              }
              return callback != null ? callback.getCallbackId() : null;
            }
          };
    } else {
      realCallback = callback;
    }

    // The module's answer reaches JavaScript only through `realCallback`; this method itself
    // returns nothing.
    javaModule.invoke(method, params, realCallback);
  }

  /**
   * Synchronous entry. The logging setting is read at call time; both paths return the same value,
   * and the logging path only adds log entries around it.
   */
  @JsMethod
  public Object callSync(String jsapiName, JSONObject jsonObject) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(
              new Object[] {jsapiName, jsonObject, String.class, JSONObject.class, Object.class},
              this,
              patchRedirect,
              "2");
      if (proxyResult.isSupported) {
        return proxyResult.result;
      }
    }
    if (B2HLogUtils.isAPILogEnabled()) {
      return doCallSyncWithLog(jsapiName, jsonObject);
    } else {
      return doCallSync(jsapiName, jsonObject);
    }
  }

  /**
   * Dispatches on `jsapiName`. "requireNativeModule" describes a module, "callNativeModuleMethod"
   * runs one of its methods, and "addEventListener"/"removeEventListener" change a listener. Any
   * other name falls through to an empty success result.
   */
  private Object doCallSync(String jsapiName, JSONObject jsonObject) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(
              new Object[] {jsapiName, jsonObject, String.class, JSONObject.class, Object.class},
              this,
              patchRedirect,
              "3");
      if (proxyResult.isSupported) {
        return proxyResult.result;
      }
    }
    CSLogger.info(LOG_TAG, "JS->Native begin: " + jsapiName + ", params: " + jsonObject);
    JSONObject resultObj = new JSONObject();
    // If the registry cannot be built, this falls through to an empty success result with no
    // "apis".
    if ("requireNativeModule".equals(jsapiName)) {
      NativeModuleRegistry nativeModuleRegistry = getRegistry();
      if (nativeModuleRegistry != null) {
        JavaModuleWrapper javaModule =
            nativeModuleRegistry.getJavaModule(jsonObject.getString("id"));
        if (javaModule == null) {
          return jsonWrap(
              resultObj,
              "cannot find java module for id: "
                  + jsonObject.getString("id"));
        }

        // api
        resultObj.put("apis", javaModule.getMethodDescriptorsJsonArray());

        // constants
        resultObj.put("constants", javaModule.getConstants());

        // events
        String eventPrefix = javaModule.getEventPrefix();
        // The "events" key is added only when the module reports a prefix. For prefix "p",
        // data.detail holds {"apis": [...], "constants": ..., "events": {"prefix": "p"}}.
        if (eventPrefix != null) {
          JSONObject evtJson = new JSONObject();
          evtJson.put("prefix", eventPrefix);
          resultObj.put("events", evtJson);
        }
      }
    } else if ("callNativeModuleMethod".equals(jsapiName)) {
      final NativeModuleRegistry nativeModuleRegistry = getRegistry();
      if (nativeModuleRegistry == null) {
        return jsonWrap(
            resultObj, "callSync registry is null, fatal error!");
      }
      JavaModuleWrapper javaModule =
          nativeModuleRegistry.getJavaModule(jsonObject.getString("id"));
      if (javaModule == null) {
        return jsonWrap(
            resultObj,
            "callSync cannot find java module for id: "
                + jsonObject.getString("id"));
      }
      String method = jsonObject.getString("method");
      if (method == null || method.isEmpty()) {
        return jsonWrap(resultObj, "callSync module method is null!");
      }
      // The try block covers reading the params and `invokeSync`. Any Exception becomes an error
      // result carrying its message; an exception with no message gives "callSync error: null".
      try {
        JSONArray params = jsonObject.getJSONArray("params");
        if (params == null) {
          params = new JSONArray();
        }
        Object jsRet = javaModule.invokeSync(method, params);
        // The method's return value becomes "detail"; a null return becomes an empty object inside
        // `jsonWrap`.
        return jsonWrap(jsRet);
      } catch (Exception e) {
        return jsonWrap(resultObj, "callSync error: " + e.getMessage());
      }
    } else if ("addEventListener".equals(jsapiName)
        || "removeEventListener".equals(jsapiName)) {
      NativeModuleRegistry nativeModuleRegistry = getRegistry();
      if (nativeModuleRegistry == null) {
        return jsonWrap(
            resultObj, "callSync registry is null, fatal error!");
      }
      JavaModuleWrapper javaModule =
          nativeModuleRegistry.getJavaModule(jsonObject.getString("id"));
      if (javaModule == null) {
        return jsonWrap(
            resultObj,
            "callSync cannot find java module for id: "
                + jsonObject.getString("id"));
      }
      JSONArray params = jsonObject.getJSONArray("params");
      // Exactly one parameter, the event name, is required: ["change"] passes, while [] or two
      // names are rejected.
      if (params == null || params.size() != 1) {
        return jsonWrap(resultObj, "callSync event listen parameter size wrong!");
      }
      if ("addEventListener".equals(jsapiName)) {
        javaModule.addEventListener(params.getString(0));
      } else {
        javaModule.removeEventListener(params.getString(0));
      }
    }
    // Reached after a described module, after a listener change, or for an unrecognised
    // `jsapiName`; each gives a success wrapper with `resultObj` as detail.
    return jsonWrap(resultObj);
  }

  /**
   * Runs `doCallSync` between a start entry and a closing entry. Success or error is told apart
   * only by a non-empty "errorMessage" inside "data", which `jsonWrap` sets for error results
   * alone. A result that is not a `JSONObject` is logged as a success.
   */
  private Object doCallSyncWithLog(String jsapiName, JSONObject jsonObject) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(
              new Object[] {jsapiName, jsonObject, String.class, JSONObject.class, Object.class},
              this,
              patchRedirect,
              "4");
      if (proxyResult.isSupported) {
        return proxyResult.result;
      }
    }
    String params = B2HLogUtils.safeToString(jsonObject);
    // Same identity-hash group id as in `call`, so a start entry and its closing entry share it.
    String logGroupId = "" + System.identityHashCode(jsonObject);
    B2HLogUtils.logAPICallStart(
        instanceId,
        logGroupId,
        B2HAPILog.APILogType.NA,
        jsapiName,
        B2HAPILog.CallType.CALL_SYNC,
        params);

    Object ret = doCallSync(jsapiName, jsonObject);

    // The outer "success" is always true, so only data.errorMessage shows whether the call failed.
    if (ret instanceof JSONObject) {
      JSONObject resultJson = ((JSONObject) ret).getJSONObject("data");
      if (resultJson != null) {
        String errorMessage = resultJson.getString("errorMessage");
        if (errorMessage != null && !errorMessage.isEmpty()) {
          B2HLogUtils.logAPICallError(
              instanceId,
              logGroupId,
              B2HAPILog.APILogType.NA,
              jsapiName,
              B2HAPILog.CallType.CALL_SYNC,
              B2HLogUtils.safeToString(ret),
              errorMessage);
          return ret;
        }
      }
    }
    B2HLogUtils.logAPICallSuccess(
        instanceId,
        logGroupId,
        B2HAPILog.APILogType.NA,
        jsapiName,
        B2HAPILog.CallType.CALL_SYNC,
        B2HLogUtils.safeToString(ret),
        false);
    return ret;
  }

  /**
   * Builds the inner object: a null `result` becomes an empty "detail", and "errorCode" is added
   * only when non-zero. "errorMessage" is added only when non-null and non-empty. For example, an
   * empty detail with message "x" gives {"data": {"detail": {}, "success": false, "errorMessage":
   * "x"}, "success": true}.
   */
  private JSONObject jsonWrap(Object result, boolean success, int errorCode, String errorMessage) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(
              new Object[] {
                result,
                Boolean.valueOf(success),
                Integer.valueOf(errorCode),
                errorMessage,
                Object.class,
                boolean.class,
                int.class,
                String.class,
                JSONObject.class
              },
              this,
              patchRedirect,
              "9");
      if (proxyResult.isSupported) {
        return (JSONObject) proxyResult.result;
      }
    }
    JSONObject resultObj = new JSONObject();
    resultObj.put("detail", result == null ? new JSONObject() : result);
    resultObj.put("success", success);
    if (errorCode != 0) {
      resultObj.put("errorCode", errorCode);
    }
    if (errorMessage != null && !errorMessage.isEmpty()) {
      resultObj.put("errorMessage", errorMessage);
    }
    // Each wrapped result is logged here as "JS->Native end". Error results from `call` pass
    // through here too, although only `doCallSync` logs a matching begin line.
    CSLogger.info(LOG_TAG, "JS->Native end: " + (success ? "SUCCESS" : "FAIL") + " , result: " + resultObj);
    JSONObject finalResultJson = new JSONObject();
    finalResultJson.put("data", resultObj);
    finalResultJson.put("success", true);
    return finalResultJson;
  }

  /**
   * Success wrapper, with no error code and no message.
   */
  private JSONObject jsonWrap(Object result) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(result, this, patchRedirect, "7", Object.class, JSONObject.class);
      if (proxyResult.isSupported) {
        return (JSONObject) proxyResult.result;
      }
    }
    return jsonWrap(result, /* success= */ true, /* errorCode= */ 0, /* errorMessage= */ null);
  }

  /**
   * Failure wrapper. The error code is always 0, so results built through here carry no
   * "errorCode" key.
   */
  private JSONObject jsonWrap(Object result, String errorMessage) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(
              new Object[] {result, errorMessage, Object.class, String.class, JSONObject.class},
              this,
              patchRedirect,
              "8");
      if (proxyResult.isSupported) {
        return (JSONObject) proxyResult.result;
      }
    }
    return jsonWrap(result, /* success= */ false, /* errorCode= */ 0, errorMessage);
  }

  /**
   * Each call builds a new registry over a new `B2HApplicationContext` and a new `CNKJSInstance`,
   * filled from the micro app's package. Both this field and the micro app's copy are set before
   * `notifyJSInstanceInitialized` runs.
   */
  private void doInitRegistryInner(ACMicroApp microApp) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(microApp, this, patchRedirect, "5", ACMicroApp.class, void.class);
      if (proxyResult.isSupported) {
        return;
      }
    }
    NativeModuleRegistryBuilder builder =
        new NativeModuleRegistryBuilder(new B2HApplicationContext(microApp), new CNKJSInstance());
    builder.processPackage(microApp.getB2HPackage());
    this.registry = builder.build();
    microApp.setModuleRegistry(registry);
    registry.notifyJSInstanceInitialized();
  }

  /**
   * First looks up the app cache by `instanceId`. If that misses, it treats `instanceId` as a
   * page, finds its render instance and uses the render's engine id as the cache key. If both
   * miss, it returns null, the field stays null and the next call tries again.
   */
  private NativeModuleRegistry getRegistry() {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(this, patchRedirect, "6", NativeModuleRegistry.class);
      if (proxyResult.isSupported) {
        return (NativeModuleRegistry) proxyResult.result;
      }
    }
    if (registry == null) {
      ACMicroApp microApp = (ACMicroApp) ACAppCache.INSTANCE.getApp(instanceId);
      if (microApp == null) {
        CSLogger.info(LOG_TAG, "instance is page: " + instanceId);
        CNKRenderInstance instance =
            CNKPageInstanceManager.instanceManager().findRenderInstance(instanceId);
        if (instance != null) {
          // The render is cast to `CNKAppRender` so that its engine id can be read; that id is the
          // cache key of the app that owns the page.
          CNKAppRender render = (CNKAppRender) instance.getRender();
          microApp = (ACMicroApp) ACAppCache.INSTANCE.getApp(render.getEngineId());
        }
      }
      if (microApp == null) {
        CSLogger.error(LOG_TAG, "cannot find microApp for instance: " + instanceId);
        return null;
      }

      doInitRegistryInner(microApp);
    }
    // Logs when initialisation left the field null; the null is still returned, and callers turn
    // it into a "registry is null" error.
    if (registry == null) {
      CSLogger.error(LOG_TAG, "registry is null, fatal error!");
    }
    return registry;
  }
}
