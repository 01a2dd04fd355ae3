// Stand-in for the host's SpmTracker: tracks page lifecycle calls; the top page is the last resumed page
// still open, else the top activity.
package com.alipay.android.phone.wallet.spmtracker;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpmTracker {
    private static final List<Object> RESUMED = new ArrayList<>();

    public static synchronized void onPageCreate(Object page, String spm) {
        LoggerFactory.record("spm", "pageCreate " + page + " spm=" + spm);
    }

    public static synchronized void onPageResume(Object page, String spm) {
        RESUMED.remove(page);
        RESUMED.add(page);
        LoggerFactory.record("spm", "pageResume " + page + " spm=" + spm);
    }

    public static synchronized void onPagePause(Object page, String spm, String bizCode, Map<String, String> extParams) {
        RESUMED.remove(page);
        LoggerFactory.record("spm", "pagePause " + page + " spm=" + spm + " bizCode=" + bizCode + " ext=" + extParams);
    }

    public static synchronized void onPageDestroy(Object page) {
        RESUMED.remove(page);
        LoggerFactory.record("spm", "pageDestroy " + page);
    }

    public static synchronized Object getTopPage() {
        if (!RESUMED.isEmpty()) {
            return RESUMED.get(RESUMED.size() - 1);
        }
        return LauncherApplicationAgent.getTopActivity();
    }
}
