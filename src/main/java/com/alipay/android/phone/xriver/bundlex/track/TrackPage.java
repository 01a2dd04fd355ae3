/*
 * Base type for page events, carrying a path and page info. Each subclass's process applies its
 * change to the tracker's PageManager, whose page count drives the restart and no-page decisions.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alipay.android.phone.xriver.bundlex.page.PageInfo;
import com.alipay.android.phone.xriver.bundlex.page.PageManager;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 小程序Page事件
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public abstract class TrackPage {
    String path;
    PageInfo page;

    public TrackPage(String path, PageInfo page) {
        this.path = path;
        this.page = page;
    }

    public abstract void process(PageManager pageManager);
}
