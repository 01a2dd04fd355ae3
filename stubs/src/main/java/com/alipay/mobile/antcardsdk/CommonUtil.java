// Stand-in for the card SDK's CommonUtil: app context, build type, main-thread posting, screen and unit
// helpers, and the template RPC (there is no network, so the RPC finds no templates).
package com.alipay.mobile.antcardsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.antcardsdk.api.CSTemplateInfoHandler;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryRemoteTemplateRequest;
import com.alipay.mobile.antcardsdk.api.model.templatinfos.CSQueryRemoteTemplatesResult;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;

public class CommonUtil {
    private static volatile Handler mainHandler;

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    /** A release build is one whose app is not debuggable (or unknown). */
    public static boolean isReleaseType() {
        Context context = getApplicationContext();
        if (context == null) {
            return true;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info == null || (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postMainLoop(runnable);
        }
    }

    public static void postMainLoop(Runnable runnable) {
        Handler handler = mainHandler;
        if (handler == null) {
            synchronized (CommonUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                handler = mainHandler;
            }
        }
        handler.post(runnable);
    }

    public static int getScreenWidth() {
        Context context = getApplicationContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A cube size ("16dip", "32rpx", "12px", "12") in pixels. */
    public static int parseUnit(Context context, String value) {
        return CNKUtil.parseCubeUnit(context, value);
    }

    public static CSQueryRemoteTemplatesResult syncLoadTemplateRpc(List<CSQueryRemoteTemplateRequest> requests, String bizCode,
                                                                   String sceneBizCode, boolean async, CSTemplateInfoHandler handler) {
        CSLogger.info("CommonUtil", "syncLoadTemplateRpc " + bizCode + ": no network, no remote templates");
        CSQueryRemoteTemplatesResult result = new CSQueryRemoteTemplatesResult();
        result.templateInfos = new ArrayList<>();
        return result;
    }
}
