/*
 * Reads page data from activities that are CSGAPageActivity instances and forwards calls to them.
 * For any other activity, each method returns an empty string or null, or does nothing.
 * isBundle2x5Page is the check every other method makes before casting, so the casts only run on
 * matching activities.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ui.BaseActivity;

/**
 * Bundle2.x 操作工具
 * @see CSGAPageActivity 
 *
 */

@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public class Bundle2xUtils {

    private static final String LOG_TAG = "Bundle2xUtils";

    // Activity相关方法
    public static boolean isBundle2x5Page (BaseActivity activity) {
        // The activity must not be null: getClass() runs before the instanceof test, so a null
        // argument throws here instead of returning false.
        CSLogger.info(LOG_TAG, "activity" + activity.getClass().getName());
        // 判断是不是Bundle2.5的页面
        return activity instanceof CSGAPageActivity;
    }

    /**
     * Builds "appId-pageId" from intent extras, with each slash in pageId turned into a dash;
     * appId "2021" and pageId "pages/home/index" give "2021-pages-home-index". Returns "" for
     * other pages, for a null intent, or when either extra is missing or empty.
     */
    public static String getUniquePageId (BaseActivity activity) {
        if (isBundle2x5Page(activity)) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                CSLogger.error(LOG_TAG, "getUniquePageId: intent is null");
                return "";
            } else {
                String appId = intent.getStringExtra("appId");
                String pageId = intent.getStringExtra("pageId");
                if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(appId)) {
                    CSLogger.error(LOG_TAG, "getUniquePageId: appId or pageId is empty");
                    return "";
                } else {
                    // formatter appId-pageId
                    String uniquePageId = appId + "-" + pageId.replace("/", "-");
                    CSLogger.info(LOG_TAG, "uniquePageId" + uniquePageId);
                    return uniquePageId;
                }
            }
        }
        return "";
    }

    // Bundle2.5 容器相关方法
    public static String getInstanceId (BaseActivity activity) {
        if (!isBundle2x5Page(activity)) {
            CSLogger.warn(LOG_TAG, "getInstanceId: not bundle2.5 page");
            return "";
        }
        // Passes through the activity's own instance id; other pages get "" plus a warning.
        return ((CSGAPageActivity) activity).getInstanceId();
    }

    public static void updateAdViewHeight(BaseActivity activity, int height, boolean add) {
        // 判断是不是Bundle2.5的页面
        if (isBundle2x5Page(activity)) {
            // With add false the given height is discarded and 0 is sent, so (activity, 120,
            // false) sets 0; on other pages the call does nothing.
            if (!add) {
                height = 0;
            }
            ((CSGAPageActivity) activity).updateAdViewHeight(height);
        }
    }

    public static JSONObject getPromotionBizParams (BaseActivity activity) {
        if (isBundle2x5Page(activity)) {
            return ((CSGAPageActivity) activity).getPromotionBizParams();
        }
        // Callers must handle null for any activity that is not a CSGAPageActivity.
        return null;
    }

}
