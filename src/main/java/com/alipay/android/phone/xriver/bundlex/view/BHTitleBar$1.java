/*
 * Turns a press of the title bar's back button into a "backButtonClicked" event with an empty JSON
 * payload, sent through the owning title bar, and then returns false from onBack.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$1 implements AUTitleBar.OnBackListener {
    /**
     * The owning title bar, whose package-private sendEvent delivers the event.
     */
    final BHTitleBar titleBar;

    public BHTitleBar$1(BHTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onBack() {
        titleBar.sendEvent("backButtonClicked", new JSONObject());
        return false;
    }
}
