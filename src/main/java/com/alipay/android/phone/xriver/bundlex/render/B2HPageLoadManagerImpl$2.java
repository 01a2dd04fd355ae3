/*
 * Card provider built by initCardProvider and registered under the page's bizCode just before each
 * card process call. Every method first offers its call to PatchProxy. Without a supported
 * redirect, each method supplies nothing of its own: binders, styles and card views are null, the
 * primitive card type count is 0, and registerCardConfig registers no configuration. The provider
 * therefore leaves card creation to the card SDK's own handling. It keeps a reference to the
 * manager that built it, but no shown method reads it.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import android.content.Context;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.api.CSCardProvider;
import com.alipay.mobile.antcardsdk.api.CSCardRegister;
import com.alipay.mobile.antcardsdk.api.base.CSCardView;
import com.alipay.mobile.antcardsdk.api.base.CSControlBinder;
import com.alipay.mobile.antcardsdk.api.base.CSViewHolder;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardStyle;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class B2HPageLoadManagerImpl$2
  implements CSCardProvider
{
  /**
   * When non-null, every constructor and method routes through PatchProxy first. A supported
   * result is returned in place of the default below.
   */
  public static ChangeQuickRedirect instantRunRedirect;
  final B2HPageLoadManagerImpl manager;
  
  public B2HPageLoadManagerImpl$2(B2HPageLoadManagerImpl manager)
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
  
  @Override
  public CSControlBinder<? extends CSViewHolder> createBinder(Context context, int cardType)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      // The argument array holds the argument values, then their parameter types, then the return
      // type. The int cardType is autoboxed into it.
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context, cardType, Context.class, int.class, CSControlBinder.class }, this, redirect, "1");
      if (patchResult.isSupported) {
        return (CSControlBinder) patchResult.result;
      }
    }
    // The default is no binder for any card type.
    return null;
  }
  
  @Override
  public CSCardStyle createCardStyle(int cardType)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      // Here the int is boxed explicitly and passed as a single argument, followed by its type and
      // the return type.
      PatchProxyResult patchResult = PatchProxy.proxy(Integer.valueOf(cardType), this, redirect, "2", int.class, CSCardStyle.class);
      if (patchResult.isSupported) {
        return (CSCardStyle) patchResult.result;
      }
    }
    return null;
  }
  
  @Override
  public CSCardStyle createCardStyle(String templateId, String templateVersion)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { templateId, templateVersion, String.class, String.class, CSCardStyle.class }, this, redirect, "3");
      if (patchResult.isSupported) {
        return (CSCardStyle) patchResult.result;
      }
    }
    // A style is never derived from templateId or templateVersion by default.
    return null;
  }
  
  @Override
  public CSCardView createCardView(Context context, int cardType)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[] { context, cardType, Context.class, int.class, CSCardView.class }, this, redirect, "4");
      if (patchResult.isSupported) {
        return (CSCardView) patchResult.result;
      }
    }
    // No custom card view is created by default.
    return null;
  }
  
  @Override
  public int getPrimitiveCardTypeMaxCount()
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      PatchProxyResult patchResult = PatchProxy.proxy(this, redirect, "5", int.class);
      if (patchResult.isSupported) {
        // The proxy's result is unboxed from Integer to int on return.
        return (Integer) patchResult.result;
      }
    }
    // By default the provider declares zero primitive card types.
    return 0;
  }
  
  @Override
  public void registerCardConfig(CSCardRegister register)
  {
    ChangeQuickRedirect redirect = instantRunRedirect;
    if (redirect != null)
    {
      // Without a redirect, register receives no calls, so no card config is added.
      if (PatchProxy.proxy(register, this, redirect, "6", CSCardRegister.class, void.class).isSupported) {
        return;
      }
    }
  }
}
