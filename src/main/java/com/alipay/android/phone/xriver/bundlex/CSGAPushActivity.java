/*
 * Push-style page activity whose status bar colour comes only from the title bar background,
 * mapped to its dark variant. It declares support type 1, and each method first offers the call to
 * the patch hook.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ui.ActivityStatusBarSupport;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class CSGAPushActivity extends CSGAPageActivity
  implements ActivityStatusBarSupport
{
  public static ChangeQuickRedirect changeQuickRedirect;

  public CSGAPushActivity()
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

  @Override
  public int getStatusBarColor()
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "1", Integer.TYPE);
      if (proxyResult.isSupported)
        return ((Integer)proxyResult.result).intValue();
    }
    // Unlike the present activity, a missing title bar gives 0 even when page info exists, and a
    // hidden navigation bar gives 0 rather than the title bar colour. Only a shown bar with a
    // title bar reaches the dark-colour lookup.
    if ((this.pageInfo == null) || (this.pageInfo.getTitleBar() == null))
      return 0;
    if (isTranslationNavigation())
      return 0;
    if (isNavigationBarHidden())
      return 0;
    return AUTokenManager.getDarkColorForColorMaps(this, this.pageInfo.getTitleBar().mBackgroundColor);
  }

  /**
   * Same fixed support type 1 as the present activity unless patched.
   */
  public int getSupportType()
  {
    if (changeQuickRedirect != null)
    {
      PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "2", Integer.TYPE);
      if (proxyResult.isSupported)
        return ((Integer)proxyResult.result).intValue();
    }
    return 1;
  }
}
