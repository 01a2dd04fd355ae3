/*
 * Fluent builder for one log record: a seed id plus four string-to-string sections that B2HMonitor
 * later flattens and reports. Each paramN() call creates its section on first use and makes it the
 * current target, and add or addMapParam then write stringified values into whichever section is
 * current, so a section must be selected before anything is added. Sections that are never
 * selected stay null, and the getters return them as is. Every method first checks the static
 * patchRedirect and, when PatchProxy reports the call as supported, returns its result instead of
 * running the body.
 */
package com.alipay.android.phone.xriver.bundlex.monitor;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 2H监控实体类，用于封装数据上报时需要的数据
 */
@MpaasClassInfo(ExportJarName="api", BundleName="multiplatform-phone-bundle2h_integration", Level="product", Product="")
public class B2HLogData
{
  private static final String TAG = "B2HLogData";
  public static ChangeQuickRedirect patchRedirect;
  private String seedId;
  private Map<String, String> param1Map;
  private Map<String, String> param2Map;
  private Map<String, String> param3Map;
  private Map<String, String> param4Map;
  /**
   * Section that add and addMapParam write into; it is null until the first paramN() call, and
   * selecting a section again later keeps its earlier entries.
   */
  private Map<String, String> currentParamMap;
  
  /**
   * Static factory that behaves like the constructor unless PatchProxy supplies the instance.
   */
  public static B2HLogData seedId(String seedId)
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(seedId, null, patchRedirect, "12", String.class, B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    return new B2HLogData(seedId);
  }
  
  public B2HLogData(String seedId)
  {
    if (patchRedirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(patchRedirect, "0", new Object[] { seedId });
      if (code != null)
      {
        code.afterSuper(this);
        // When PatchProxy returns a ConstructorCode the rest of the body is skipped, so this
        // constructor leaves seedId unassigned.
        return;
      }
    }
    this.seedId = seedId;
  }
  
  public String getSeedId()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "7", String.class);
      if (result.isSupported) {
        return (String)result.result;
      }
    }
    return this.seedId;
  }
  
  public Map<String, String> getParam1Map()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "3", Map.class);
      if (result.isSupported) {
        return (Map)result.result;
      }
    }
    return this.param1Map;
  }
  
  public Map<String, String> getParam2Map()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "4", Map.class);
      if (result.isSupported) {
        return (Map)result.result;
      }
    }
    return this.param2Map;
  }
  
  public Map<String, String> getParam3Map()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "5", Map.class);
      if (result.isSupported) {
        return (Map)result.result;
      }
    }
    return this.param3Map;
  }
  
  public Map<String, String> getParam4Map()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "6", Map.class);
      if (result.isSupported) {
        return (Map)result.result;
      }
    }
    return this.param4Map;
  }
  
  public B2HLogData param1()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "8", B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    // Because sections are created only here, one that is never selected is reported as null;
    // selecting it again returns to the same map rather than clearing it.
    if (this.param1Map == null) {
      this.param1Map = new HashMap();
    }
    this.currentParamMap = this.param1Map;
    return this;
  }
  
  public B2HLogData param2()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "9", B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    if (this.param2Map == null) {
      this.param2Map = new HashMap();
    }
    this.currentParamMap = this.param2Map;
    return this;
  }
  
  public B2HLogData param3()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "10", B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    if (this.param3Map == null) {
      this.param3Map = new HashMap();
    }
    this.currentParamMap = this.param3Map;
    return this;
  }
  
  public B2HLogData param4()
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(this, patchRedirect, "11", B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    if (this.param4Map == null) {
      this.param4Map = new HashMap();
    }
    this.currentParamMap = this.param4Map;
    return this;
  }
  
  public B2HLogData add(String key, Object value)
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(new Object[] { key, value, String.class, Object.class, B2HLogData.class }, this, patchRedirect, "1");
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    // Without a selected section the pair is dropped and only an error is logged; the builder is
    // still returned so chained calls carry on.
    if (this.currentParamMap == null) {
      CSLogger.error("B2HLogData", "please addParam first !");
    } else {
      // Values are stored as strings: null becomes "" and anything else uses toString, e.g.
      // Boolean.TRUE becomes "true"; an existing key is overwritten.
      this.currentParamMap.put(key, value == null ? "" : value.toString());
    }
    return this;
  }
  
  public B2HLogData addMapParam(Map<String, ?> map)
  {
    if (patchRedirect != null)
    {
      PatchProxyResult result = PatchProxy.proxy(map, this, patchRedirect, "2", Map.class, B2HLogData.class);
      if (result.isSupported) {
        return (B2HLogData)result.result;
      }
    }
    // As in add, a missing current section only logs an error and the whole map is ignored.
    if (this.currentParamMap == null)
    {
      CSLogger.error("B2HLogData", "please addParam first !");
    }
    else if ((map != null) && (!map.isEmpty()))
    {
      // A null or empty map adds nothing; otherwise each entry is copied with the same
      // null-to-empty rule as add and overwrites keys already in the section.
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
        String value = entry.getValue() == null ? "" : entry.getValue().toString();
        this.currentParamMap.put(entry.getKey(), value);
      }
    }
    return this;
  }
}
