/*
 * Handles clicks on a text button in the custom right area. When the title bar has a pop menu, the
 * click opens it anchored on this text. Otherwise the click sends "nativeTitleBarClick" with
 * {"action": action} to the card instance.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antui.basic.AUTextView;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$5 implements View.OnClickListener {
    final BHTitleBar titleBar;
    final String action;
    final CSCardInstance instance;
    final AUTextView titleView;

    public BHTitleBar$5(BHTitleBar titleBar, AUTextView titleView, CSCardInstance instance, String action) {
        this.titleBar = titleBar;
        this.titleView = titleView;
        this.instance = instance;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // mPopMenu is read when the click happens, not when the listener is created. A menu set by
        // a later updateTitleBar call therefore takes over every existing text button.
        if (titleBar.mPopMenu != null) {
            titleBar.showPopMenu(titleView, instance);
        } else {
            // Text buttons get this listener even with an empty action, so that case is filtered
            // out here.
            if (TextUtils.isEmpty(action)) {
                CSLogger.info("action is empty, so don't send");
                return;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("action", action);
            instance.sendEvent("nativeTitleBarClick", data, null);
        }
    }
}
