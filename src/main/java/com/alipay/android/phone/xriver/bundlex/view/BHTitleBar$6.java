/*
 * Handles clicks on a URL-loaded image icon in the right area. The click opens the title bar's pop
 * menu anchored on the icon when a menu exists, and otherwise sends "nativeTitleBarClick" with the
 * action to the card instance.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.view.View;

import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$6 implements View.OnClickListener {
    final BHTitleBar titleBar;
    final String action;
    final AUImageView iconView;
    final CSCardInstance instance;

    public BHTitleBar$6(BHTitleBar titleBar, String action, AUImageView iconView, CSCardInstance instance) {
        this.titleBar = titleBar;
        this.action = action;
        this.iconView = iconView;
        this.instance = instance;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> data = new HashMap<>();
        data.put("action", action);

        // No empty-action check is needed here, because addRightIcon attaches this listener only
        // when the action is non-empty.
        if (titleBar.mPopMenu != null) {
            titleBar.showPopMenu(iconView, instance);
        } else {
            instance.sendEvent("nativeTitleBarClick", data, null);
        }
    }
}
