/*
 * Handles taps in the title bar's pop menu. An item tap closes the menu, builds a payload from the
 * item's externParam (filled by buildMoreActionMenus), and sends "nativeTitleBarClick" to the card
 * instance found from the title bar's current params. An options tap only closes the menu.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.handlers.AlipayHandlerUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.antui.dialog.AUFeedbackMenu;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$3 implements AUFeedbackMenu.OnMessageItemV2ClickListener {
    final BHTitleBar titleBar;
    final AUFeedbackMenu menu;

    public BHTitleBar$3(BHTitleBar titleBar, AUFeedbackMenu menu) {
        this.titleBar = titleBar;
        this.menu = menu;
    }

    @Override
    public void onItemClick(ArrayList<MessagePopItem> arrayList, int i) {
        // The menu is dismissed before the checks, so it closes even when the tapped item is
        // missing.
        menu.dismiss();
        if (arrayList == null || arrayList.isEmpty() || arrayList.get(i) == null) {
            CSLogger.warn("onItemClick: arrayList or item is null or empty");
            return;
        }
        JSONObject data = new JSONObject();
        HashMap<String, Object> externParam = arrayList.get(i).externParam;
        // A missing action becomes an empty string and is left out of the payload. For example,
        // {action:"share"} with no actionData gives {"action":"share"}.
        String action = externParam != null ? (String) externParam.get("action") : "";
        if (!TextUtils.isEmpty(action)) {
            data.put("action", action);
        }
        JSONObject actionData = externParam != null ? (JSONObject) externParam.get("actionData"): null;
        if (actionData != null) {
            data.put("data", actionData);
        }

        // If no card instance matches the current params, the tap ends once the menu is closed.
        CSCardInstance cardInstance = AlipayHandlerUtil.getPageCardInstance(titleBar.titleBarParams);
        if (cardInstance != null) {
            CSLogger.info("onItemClick: action: " + action + ", data: " + data);
            cardInstance.sendEvent("nativeTitleBarClick", data, null);
        }
    }

    @Override
    public void onItemOptionsClick(ArrayList<MessagePopItem> arrayList, int i, int i1) {
        menu.dismiss();
    }
}
