/*
 * Contract for any source that supplies B2HModuleInfo objects as a map keyed by string;
 * implementers define the keys.
 */
package com.alipay.android.phone.xriver.bundlex.module.model;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(ExportJarName="api", BundleName="multiplatform-phone-bundle2h_integration", Level="product", Product="")
public abstract interface B2HModuleInfoProvider
{
  public abstract Map<String, B2HModuleInfo> getB2HModuleInfos();
}
