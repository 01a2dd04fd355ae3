/*
 * Process provider that createCSProcessOption attaches to every CSProcessOption it builds. Without
 * a redirect, createSliderStyle returns null for any slider. prepareInstanceOnCreate only logs
 * each card instance as it is created. The manager reference it holds is not read by either shown
 * method.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.api.CSProcessProvider;
import com.alipay.mobile.antcardsdk.api.CSSliderStyle;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HPageLoadManagerImpl$3
  extends CSProcessProvider
{
  /**
   * When set, each member first offers its call to PatchProxy. A supported result replaces the
   * default body.
   */
  public static ChangeQuickRedirect instantRunRedirect;
  final B2HPageLoadManagerImpl manager;
  
  public B2HPageLoadManagerImpl$3(B2HPageLoadManagerImpl manager)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { manager });
      if (code != null)
      {
        this.manager = (B2HPageLoadManagerImpl) code.getFieldValue(0);
        code.afterSuper(this);
        return;
      }
    }
    this.manager = manager;
  }
  
  /**
   * Neither sliderKey nor sliderData is read by default, so every slider gets a null style.
   */
  public CSSliderStyle createSliderStyle(String sliderKey, Object sliderData)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { sliderKey, sliderData, String.class, Object.class, CSSliderStyle.class }, this, redirect, "1");
      if (patchResult.isSupported) {
        return (CSSliderStyle) patchResult.result;
      }
    }
    return null;
  }
  
  public void prepareInstanceOnCreate(CSCardInstance cardInstance)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if ((redirect != null) && (PatchProxy.proxy(cardInstance, this, redirect, "2", CSCardInstance.class, void.class).isSupported)) {
      return;
    }
    // The instance itself is not changed. The hook only records that creation happened, along with
    // the instance's string form.
    CSLogger.info("B2HPageLoadManagerImpl", "prepareInstanceOnCreate: " + cardInstance);
  }
}
