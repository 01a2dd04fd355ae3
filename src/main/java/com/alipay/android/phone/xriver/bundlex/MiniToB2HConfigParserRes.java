/*
 * Pair of a redirect app id and a minimum version string, set once in the constructor and read
 * through package-private getters. There are no setters, and neither value is checked, so either
 * may be null.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class MiniToB2HConfigParserRes
{
  public static ChangeQuickRedirect changeQuickRedirect;
  private String minVersion;
  private String redirectAppId;

  public MiniToB2HConfigParserRes(String redirectAppId, String minVersion)
  {
    if (changeQuickRedirect != null)
    {
      ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "0", new Object[] { redirectAppId, minVersion });
      // When a patch supplies constructor code, the two assignments below are skipped.
      if (constructorCode != null)
      {
        constructorCode.afterSuper(this);
        return;
      }
    }
    this.redirectAppId = redirectAppId;
    this.minVersion = minVersion;
  }

  String getMinVersion()
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "1", String.class);
      if (proxyResult.isSupported)
        return (String)proxyResult.result;
    }
    // Returned exactly as stored; no parsing or version comparison happens here.
    return this.minVersion;
  }

  String getRedirectAppId()
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "2", String.class);
      if (proxyResult.isSupported)
        return (String)proxyResult.result;
    }
    return this.redirectAppId;
  }
}
