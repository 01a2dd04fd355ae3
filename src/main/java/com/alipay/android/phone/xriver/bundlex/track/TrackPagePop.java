/*
 * Records a page being popped: processing it against a page manager removes the inherited page
 * from that manager, unless a patch installed in the static redirect handles the call first.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alipay.android.phone.xriver.bundlex.page.PageInfo;
import com.alipay.android.phone.xriver.bundlex.page.PageManager;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName="api", Level="product", BundleName="multiplatform-phone-bundle2h_integration", Product="")
public class TrackPagePop extends TrackPage
{
    public static ChangeQuickRedirect instantRunRedirect;

    public TrackPagePop(String name, PageInfo pageInfo)
    {
        super(name, pageInfo);
    }

    @Override
    public void process(PageManager pageManager)
    {
        // A hotfix patch may take over this method.
        ChangeQuickRedirect redirect = instantRunRedirect;
        // When the proxy reports the call as supported, the patch has done the work, so the
        // removal below is skipped.
        if (redirect != null
                && PatchProxy.proxy(pageManager, this, redirect, "1", PageManager.class, void.class).isSupported) {
            return;
        }
        // A null manager makes the call do nothing instead of throwing.
        if (pageManager != null) {
            pageManager.removePage(this.page);
        }
    }
}
