/*
 * Empty subclass of JavaOnlyArray that also implements NativeArrayInterface. Its constructor only
 * runs the superclass constructor and, when the static patchRedirect is set, hands the new object
 * to the ConstructorCode that PatchProxy returns.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="api", BundleName="multiplatform-phone-bundle2h_integration", Level="product", Product="")
public class WritableNativeArray extends JavaOnlyArray implements NativeArrayInterface
{
  public static ChangeQuickRedirect patchRedirect;

  public WritableNativeArray()
  {
    super();
    if (patchRedirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(patchRedirect, "0");
      if (code != null) {
        code.afterSuper(this);
      }
    }
  }
}
