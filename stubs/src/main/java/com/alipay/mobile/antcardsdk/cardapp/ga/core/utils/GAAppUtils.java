// Stand-in for the card SDK's GAAppUtils: main-thread posting, screen width, card-app link parsing and
// card-app notifications (kept in memory and printed).
package com.alipay.mobile.antcardsdk.cardapp.ga.core.utils;

import android.content.Context;
import android.net.Uri;

import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageInfo;
import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GAPageMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GAAppUtils {
    public static final String gamora_template_load_fail = "gamora_template_load_fail";
    private static final List<String> NOTIFICATIONS = Collections.synchronizedList(new ArrayList<>());

    public static void postMainLoop(Runnable runnable) {
        CommonUtil.postMainLoop(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        CommonUtil.runOnMain(runnable);
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A card-app link carries its page in query parameters: "bizCode" (or "appId"), "pageId" (or "page"),
     * "tplType" and "style"; the other query parameters become page params. The arguments, when given,
     * take the place of the link's style and params.
     */
    public static GAPageInfo parseUrl(String url, String style, Map<String, Object> params, GAPageMonitor monitor) {
        Uri uri = Uri.parse(url == null ? "" : url);
        Map<String, Object> query = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
        }
        String bizCode = first(query, "bizCode", "appId");
        String pageId = first(query, "pageId", "page");
        String linkStyle = (String) query.remove("style");
        return new GAPageInfo.Builder()
                .setBizCode(bizCode)
                .setPageId(pageId)
                .setTplType((String) query.remove("tplType"))
                .setStyle(style != null ? style : linkStyle)
                .setParams(params != null ? params : query)
                .setPageMonitor(monitor)
                .build();
    }

    private static String first(Map<String, Object> query, String key, String other) {
        Object value = query.remove(key);
        Object second = query.remove(other);
        return value != null ? (String) value : (String) second;
    }

    public static void postNotification(String name, Object object, Map<String, Object> userInfo) {
        String line = name + " " + object + (userInfo == null ? "" : " " + userInfo);
        NOTIFICATIONS.add(line);
        System.out.println("[GAAppUtils] notification " + line);
    }
}
