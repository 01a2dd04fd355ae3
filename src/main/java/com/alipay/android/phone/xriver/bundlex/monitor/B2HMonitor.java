/*
 * Collects app-wide and page-wide context, builds a B2HLogData for each event and sends it to one
 * of three logging sinks. Callers store context through setCommonParams, setCommonPageParams and
 * onPageResume. Each log method calls getLogData to start a record filled from that context, adds
 * its event fields, and passes the record to performance, behaviorLog or exceptionLog. The sinks
 * flatten sections one to three with generateParamStr and attach section four entry by entry as
 * extension parameters. The two context maps are the only state kept between events; each event
 * gets a fresh record.
 */
package com.alipay.android.phone.xriver.bundlex.monitor;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.log.B2HAPILog;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 2H H5框架监控工具类，用于记录2H框架本身的信息
 */
@MpaasClassInfo(ExportJarName="api", BundleName="multiplatform-phone-bundle2h_integration", Level="product", Product="")
public class B2HMonitor
{
  private static final String performanceId = "webapp-tiny";
  private static final char EQUAL_SIGN = 61;
  private static final char PARAM_GAP = '^';
  public static ChangeQuickRedirect patchRedirect;
  /**
   * App-level values read by getLogData: "appId", "version" and "sourceId" must hold Strings and
   * "launchParams" a Bundle, or the casts there throw ClassCastException.
   */
  private Map<String, Object> commonParams;
  /**
   * Page-level values; getLogData reads only "url", which onPageResume or setCommonPageParams
   * sets.
   */
  private Map<String, Object> commonPageParams;
  
  public B2HMonitor()
  {
    if (patchRedirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(patchRedirect, "0");
      if (code != null)
      {
        code.afterSuper(this);
        return;
      }
    }
    this.commonParams = new HashMap();
    this.commonPageParams = new HashMap();
  }
  
  public void setCommonParams(String key, Object value)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(new Object[] { key, value, String.class, Object.class, Void.TYPE }, this, patchRedirect, "15").isSupported)) {
      return;
    }
    // A repeated key replaces the old value, and nothing is ever removed, so each value stays in
    // every later event from this instance.
    this.commonParams.put(key, value);
  }
  
  public void setCommonPageParams(String key, Object value)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(new Object[] { key, value, String.class, Object.class, Void.TYPE }, this, patchRedirect, "14").isSupported)) {
      return;
    }
    this.commonPageParams.put(key, value);
  }
  
  public void onPageResume(String url)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(url, this, patchRedirect, "12", String.class, Void.TYPE).isSupported)) {
      return;
    }
    // Later records carry this url in section four; it replaces the previous page's url.
    this.commonPageParams.put("url", url);
  }
  
  private B2HLogData getLogData(String eventId)
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(eventId, this, patchRedirect, "4", String.class, B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    // Builds the part shared by every event record from the current context; absent keys come
    // through as null, and add stores them as "".
    String appId = (String)this.commonParams.get("appId");
    String version = (String)this.commonParams.get("version");
    Bundle startupParams = (Bundle)this.commonParams.get("launchParams");
    String sourceId = (String)this.commonParams.get("sourceId");
    Object url = this.commonPageParams.get("url");
    // Section one starts with appId, so event methods that select param1 again add to it rather
    // than replace it.
    B2HLogData data = B2HLogData.seedId(eventId)
      .param1()
      .add("appId", appId);
    Map<String, String> startupParamsMap = null;
    // Launch parameters go to section two only when a Bundle was stored; otherwise addMapParam
    // ignores the null map and section two flattens to "".
    if (startupParams != null) {
      startupParamsMap = getStartupParamsMap(startupParams);
    }
    data.param2()
      .addMapParam(startupParamsMap);
    // Section three starts with the record's creation time in milliseconds since the epoch.
    data.param3()
      .add("currentTimestamp", Long.valueOf(System.currentTimeMillis()));
    // Section four becomes the extension parameters; isBundle2h is always "true", and
    // log_release_type comes from the logger's log context.
    data
      .param4()
      .add("appId", appId)
      .add("version", version)
      .add("isBundle2h", Boolean.valueOf(true))
      .add("sourceId", sourceId)
      .add("log_release_type", LoggerFactory.getLogContext().getReleaseType());
    // A url that is not a String, including an absent one, is left out instead of being written as
    // empty.
    if (url instanceof String) {
      data.param4().add("url", url);
    }
    return data;
  }
  
  public void logAppVisited()
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(this, patchRedirect, "6", Void.TYPE).isSupported)) {
      return;
    }
    B2HLogData data = getLogData(MonitorEvents.H5_AL_SESSION_FROM_NATIVE);
    performance(data);
  }
  
  public void logPageVisited(boolean firstOpen)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(Boolean.valueOf(firstOpen), this, patchRedirect, "11", Boolean.TYPE, Void.TYPE).isSupported)) {
      return;
    }
    B2HLogData data = getLogData(MonitorEvents.H5_PAGE_PERFORMANCE);
    // firstOpen is stored as "true" or "false" in section four.
    data.param4().add("isFirstPage", Boolean.valueOf(firstOpen));
    performance(data);
  }
  

  public void logJsApiError(B2HAPILog.APILogType type, String name, JSONObject apiParams, Object responseObj)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(new Object[] { type, name, apiParams, responseObj, B2HAPILog.APILogType.class, String.class, JSONObject.class, Object.class, Void.TYPE }, this, patchRedirect, "8").isSupported)) {
      return;
    }
    B2HLogData data = getLogData(MonitorEvents.H5_AL_JSAPI_RESULT_ERROR);
    // Only a JSONObject response is examined; for anything else nothing is logged.
    if ((responseObj instanceof JSONObject))
    {
      JSONObject response = (JSONObject)responseObj;
      boolean isError = false;
      Object code = response.get("error");
      // A numeric error counts when it is nonzero, e.g. 0 or 0.0 means success and 11 means an
      // error. Any String error counts as an error, and its code is recorded as 0. A missing or
      // other-typed error is treated as 0, so no event is sent.
      Number codeNumber = (code instanceof Number) ? (Number)code : Integer.valueOf(0);
      if (((code instanceof String)) || (codeNumber.doubleValue() != 0.0D))
      {
        isError = true;
      }
      if (isError)
      {
        Object msgObj = response.get("errorMessage");
        // The message comes from errorMessage when that is a String, otherwise from a String error
        // value, otherwise it is empty.
        String msg = (msgObj instanceof String) ? (String)msgObj : ((code instanceof String)) ? (String)code : "";
        // diagnose is added with an empty value next to appId; with two entries it flattens as
        // "diagnose=" rather than the bare key.
        B2HLogData param1 = data.param1().add("diagnose", null);
        // apiParams must be non-null because it is serialized here; type is stored through its
        // toString.
        param1.param3().add("jsapiName", name).add("params", apiParams.toJSONString()).add("code", codeNumber).add("msg", msg).add("jsapiType", type);
        // For request, mtop and rpc the target is copied into requestUrl from the url, apiName or
        // operationType parameter respectively; other names get no requestUrl.
        if (TextUtils.equals(name, "request"))
        {
          String url = JSONUtils.getString(apiParams, "url");
          data.param3().add("requestUrl", url);
        }
        if (TextUtils.equals(name, "mtop"))
        {
          String url = JSONUtils.getString(apiParams, "apiName");
          data.param3().add("requestUrl", url);
        }
        if (TextUtils.equals(name, "rpc"))
        {
          String url = JSONUtils.getString(apiParams, "operationType");
          data.param3().add("requestUrl", url);
        }
        behaviorLog(data);
      }
    }
  }
  
  public void logNetworkPerformanceError(String url, String errorCode, String errorMessage)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(new Object[] { url, errorCode, errorMessage, String.class, String.class, String.class, Void.TYPE }, this, patchRedirect, "10").isSupported)) {
      return;
    }
    B2HLogData data = getLogData(MonitorEvents.H5_AL_NETWORK_PERFORMANCE_ERROR);
    // The performance marker flattens as "performance=" because section one already holds appId.
    B2HLogData param1 = data.param1().add("performance", null);
    // A null or empty errorCode is reported as "none", e.g. "" becomes "none" while "-1" is kept.
    String fixErrorCode = (!TextUtils.equals(errorCode, "")) && (errorCode != null) ? errorCode : "none";
    param1.param3().add("targetUrl", url).add("errorCode", fixErrorCode).add("errorDesc", errorMessage);
    exceptionLog(data);
  }
  
  public void logErrorPageUI(String result)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(result, this, patchRedirect, "7", String.class, Void.TYPE).isSupported)) {
      return;
    }
    B2HLogData data = getLogData(MonitorEvents.pageErrorUI);
    // The same result string fills both errorMsg and errorCode in section one.
    data.param1().add("errorMsg", result).add("errorCode", result);
    exceptionLog(data);
  }
  
  public void logJsError(String message)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(message, this, patchRedirect, "9", String.class, Void.TYPE).isSupported)) {
      return;
    }
    B2HLogData data = getLogData(MonitorEvents.H5_AL_PAGE_JSERROR);
    
    data.param3().add("desc", message);
    exceptionLog(data);
  }
  
  public void exceptionLog(B2HLogData data)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(data, this, patchRedirect, "2", B2HLogData.class, Void.TYPE).isSupported)) {
      return;
    }
    // Exception sink: the seed id becomes the subtype, sections one to three become the param1 to
    // param3 strings, and each entry of section four becomes an extension parameter.
    Performance performance = new Performance();
    String seedId = data.getSeedId();
    String param1 = generateParamStr(data.getParam1Map());
    String param2 = generateParamStr(data.getParam2Map());
    String param3 = generateParamStr(data.getParam3Map());
    performance.setSubType(seedId);
    performance.setParam1(param1);
    performance.setParam2(param2);
    performance.setParam3(param3);
    Map<String, String> param4Map = data.getParam4Map();
    if ((param4Map != null) && (!param4Map.isEmpty())) {
      for (Map.Entry<String, String> entry : param4Map.entrySet()) {
        performance.addExtParam((String)entry.getKey(), (String)entry.getValue());
      }
    }
    // The extra map sent with the exception monitor point carries only a header entry.
    Map<String, String> extParams = new HashMap();
    extParams.put("header", "H-EM");
    LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_H5EXCEPTION, performance, extParams);
  }
  
  public void behaviorLog(B2HLogData data)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(data, this, patchRedirect, "1", B2HLogData.class, Void.TYPE).isSupported)) {
      return;
    }
    // Behavior sink: the same flattening as exceptionLog, but sent as a click with logger level 2
    // and a fixed behaviour pro value.
    String seedId = data.getSeedId();
    String param1 = generateParamStr(data.getParam1Map());
    String param2 = generateParamStr(data.getParam2Map());
    String param3 = generateParamStr(data.getParam3Map());
    Behavor behavor = new Behavor();
    behavor.setSeedID(seedId);
    behavor.setLoggerLevel(2);
    behavor.setBehaviourPro("NebulaTech");
    behavor.setParam1(param1);
    behavor.setParam2(param2);
    behavor.setParam3(param3);
    Map<String, String> param4Map = data.getParam4Map();
    if ((param4Map != null) && (!param4Map.isEmpty())) {
      for (Map.Entry<String, String> entry : param4Map.entrySet()) {
        behavor.addExtParam((String)entry.getKey(), (String)entry.getValue());
      }
    }
    LoggerFactory.getBehavorLogger().click(behavor);
  }
  
  public void performance(B2HLogData data)
  {
    if ((patchRedirect != null) && (PatchProxy.proxy(data, this, patchRedirect, "13", B2HLogData.class, Void.TYPE).isSupported)) {
      return;
    }
    // Performance sink: the same layout as exceptionLog without the extra header map, reported
    // under the performance id held in performanceId.
    Performance performance = new Performance();
    String perfID = data.getSeedId();
    String param1 = generateParamStr(data.getParam1Map());
    String param2 = generateParamStr(data.getParam2Map());
    String param3 = generateParamStr(data.getParam3Map());
    performance.setSubType(perfID);
    performance.setParam1(param1);
    performance.setParam2(param2);
    performance.setParam3(param3);
    Map<String, String> param4Map = data.getParam4Map();
    if ((param4Map != null) && (!param4Map.isEmpty())) {
      for (Map.Entry<String, String> entry : param4Map.entrySet()) {
        performance.addExtParam((String)entry.getKey(), (String)entry.getValue());
      }
    }
    LoggerFactory.getMonitorLogger().performance("webapp-tiny", performance);
  }
  
  private static String generateParamStr(Map<String, String> params)
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(params, null, patchRedirect, "3", Map.class, String.class);
      if (result.isSupported) {
        return (String)result.result;
      }
    }
    // Null or empty sections flatten to "", which is what the sinks set for unused params.
    if ((params == null) || (params.isEmpty())) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    
    for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry<String, String> entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      String value = (String)entry.getValue();
      // Entries with a null key are skipped, and first only flips after an entry is written, so no
      // leading or doubled '^' appears.
      if (key != null)
      {
        if (first) {
          first = false;
        } else {
          sb.append('^');
        }
        // A lone entry with an empty value is written as just its key, e.g. {diagnose=""} gives
        // "diagnose". Otherwise every entry is key=value, e.g. {a=1, b=""} gives "a=1^b=" in
        // HashMap iteration order, and a null value is appended as the text null.
        if ((params.size() == 1) && (TextUtils.isEmpty(value))) {
          sb.append(key);
        } else {
          sb.append(key).append('=').append(value);
        }
      }
    }
    return sb.toString();
  }
  
  private Map<String, String> getStartupParamsMap(Bundle startupParams)
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(startupParams, this, patchRedirect, "5", Bundle.class, Map.class);
      if (result.isSupported) {
        return (Map)result.result;
      }
    }
    Map<String, String> paramsMap = new HashMap();
    Bundle bundle = (Bundle)startupParams.clone();
    if (bundle.isEmpty()) {
      return paramsMap;
    }
    Set<String> keys = bundle.keySet();
    if ((keys == null) || (keys.isEmpty())) {
      return paramsMap;
    }
    for (String key : keys) {
      // Each value becomes text through String.valueOf, e.g. an Integer 5 gives "5" and a null
      // value gives "null"; an empty Bundle or key set yields an empty map.
      paramsMap.put(key, String.valueOf(bundle.get(key)));
    }
    return paramsMap;
  }
}
