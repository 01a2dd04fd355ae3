/*
 * Runs work on the main thread through one shared Handler on the main Looper, created lazily, and
 * passes urgent work straight to B2HThreadUtil; every method ignores a null runnable.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Thread helpers: main-thread posting through a Handler on the main Looper, and urgent background
 * work through {@link B2HThreadUtil}.
 */
@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public final class ExecutorUtils {
    private static volatile Handler sMainHandler;

    private ExecutorUtils() {
    }

    private static Handler getMainHandler() {
        // Double-checked locking on the volatile field creates the handler only once, even when
        // the first calls are concurrent.
        if (sMainHandler == null) {
            synchronized (ExecutorUtils.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Posts to the main thread after delayMs milliseconds.
     */
    public static void runOnMain(Runnable runnable, long delayMs) {
        if (runnable == null) {
            return;
        }
        // Negative delays are clamped, so -50 posts with no delay; unlike the one-argument
        // runOnMain, this always posts, even from the main thread.
        getMainHandler().postDelayed(runnable, Math.max(0L, delayMs));
    }

    public static void postUrgent(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        B2HThreadUtil.postUrgent(runnable);
    }
}
