/*
 * Handles a tap on a card page's retry view. onClick first offers the call to the patch hook, then
 * sends it either through the DexAOPEntry proxy or straight to the private body, which logs the
 * retry and reloads the container's activity. The container is captured once at construction and
 * is the only state the handler holds.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.view.View;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Click handler that logs a card page retry and reloads the page of the container it was built
 * with.
 */
@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class CSGAPageContainer$9
  implements View.OnClickListener, com.alipay.dexaop.stub.android.view.View.OnClickListener_onClick_androidviewView_stub
{
  /**
   * Patch hook shared by every instance. While it is null, each method runs its own body; when a
   * patch reports isSupported, that body is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  final CSGAPageContainer pageContainer;

  public CSGAPageContainer$9(CSGAPageContainer container)
  {
    // A patch that returns constructor code supplies the container through field value 0 instead
    // of the argument.
    if (changeQuickRedirect != null) {
      ConstructorCode constructorCode = PatchProxy.proxy(changeQuickRedirect, "0", new Object[] { container });
      if (constructorCode != null)
      {
        this.pageContainer = ((CSGAPageContainer)constructorCode.getFieldValue(0));
        constructorCode.afterSuper(this);
        return;
      }
    }
    this.pageContainer = container;
  }

  private void __onClick_stub_private(View view)
  {
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(view, this, changeQuickRedirect, "2", View.class, Void.TYPE).isSupported))
    {
      CSLogger.info("CSGAPageContainer", "CardPage click retry");
      // The activity's reload takes the retry view away before it reloads the container.
      this.pageContainer.getActivity().reload();
    }
  }

  public void __onClick_stub(View view)
  {
    // Second patch check, under key 1, before the shared private body. The stub entry and
    // onClick's subclass path therefore end in the same logging and reload.
    if ((changeQuickRedirect == null) || (!PatchProxy.proxy(view, this, changeQuickRedirect, "1", View.class, Void.TYPE).isSupported))
      __onClick_stub_private(view);
  }

  @Override
  public void onClick(View view)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.proxy(view, this, changeQuickRedirect, "3", View.class, Void.TYPE).isSupported))
      return;
    // Subclasses skip the AOP proxy and handle the click directly
    if (((Object)this).getClass() != CSGAPageContainer$9.class)
    {
      __onClick_stub_private(view);
      return;
    }
    // Only an instance of exactly this class reaches the proxy, which is given this class, the
    // listener and the clicked view.
    DexAOPEntry.android_view_View_OnClickListener_onClick_proxy(CSGAPageContainer$9.class, this, view);
  }
}
