/*
 * Records a page being pushed: processing it adds the inherited page to the given page manager,
 * the counterpart of the pop record's removal, and the same kind of static redirect can replace
 * that behaviour.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alipay.android.phone.xriver.bundlex.page.PageInfo;
import com.alipay.android.phone.xriver.bundlex.page.PageManager;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="api", Level="product", BundleName="multiplatform-phone-bundle2h_integration", Product="")
public class TrackPagePush extends TrackPage
{
    public static ChangeQuickRedirect instantRunRedirect;

    public TrackPagePush(String name, PageInfo pageInfo)
    {
        super(name, pageInfo);
    }

    @Override
    public void process(PageManager pageManager)
    {
        // A hotfix patch may take over this method.
        ChangeQuickRedirect redirect = instantRunRedirect;
        // A supported result from the proxy means the patch handled the call, so the page is not
        // added here.
        if (redirect != null
                && PatchProxy.proxy(pageManager, this, redirect, "1", PageManager.class, void.class).isSupported) {
            return;
        }
        // With no manager there is nowhere to add the page, so nothing happens.
        if (pageManager != null) {
            pageManager.addPage(this.page);
        }
    }
}
