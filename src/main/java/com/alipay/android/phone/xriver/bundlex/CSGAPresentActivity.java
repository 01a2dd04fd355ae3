/*
 * Present-style page activity that reports its status bar colour from the inherited pageInfo and
 * declares support type 1. Each method first offers the call to the patch hook.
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
public class CSGAPresentActivity extends CSGAPageActivity
  implements ActivityStatusBarSupport
{
  public static ChangeQuickRedirect changeQuickRedirect;

  public CSGAPresentActivity()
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
    // 0 is returned when there is no page info, when translation navigation is on, or when the
    // navigation bar is hidden and there is no title bar. Otherwise a hidden bar takes the title
    // bar background and a shown bar takes the page background, and either colour goes through the
    // dark-colour map.
    if (this.pageInfo == null)
      return 0;
    if (isTranslationNavigation())
      return 0;
    if (isNavigationBarHidden())
    {
      if (this.pageInfo.getTitleBar() != null)
        return AUTokenManager.getDarkColorForColorMaps(this, this.pageInfo.getTitleBar().mBackgroundColor);
      return 0;
    }
    return AUTokenManager.getDarkColorForColorMaps(this, this.pageInfo.mBackgroundColor);
  }

  /**
   * Returns 1 unless a patch supplies another value.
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
