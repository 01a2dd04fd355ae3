package com.alipay.android.phone.xriver.bundlex.view;

import android.view.View;

import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$7 implements View.OnClickListener {
    final BHTitleBar titleBar;
    final String action;
    final AUIconView iconView;
    final CSCardInstance instance;

    public BHTitleBar$7(BHTitleBar titleBar, String action, AUIconView iconView, CSCardInstance instance) {
        this.titleBar = titleBar;
        this.action = action;
        this.iconView = iconView;
        this.instance = instance;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", action);

        // addRightIcon attaches this listener only for a non-empty action, so the payload sent on
        // this branch always carries a real action.
        if (titleBar.mPopMenu != null) {
            titleBar.showPopMenu(iconView, instance);
        } else {
            instance.sendEvent("nativeTitleBarClick", data, null);
        }
    }
}
