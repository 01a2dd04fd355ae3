// Stand-in for the host's AOP entry points: each proxy calls straight back into the object's own
// __…_stub method, or does the plain call it wraps.
package com.alipay.dexaop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.dexaop.stub.android.app.Activity_onPause__stub;
import com.alipay.dexaop.stub.android.view.ViewGroup_onInterceptTouchEvent_androidviewMotionEvent_stub;
import com.alipay.dexaop.stub.android.view.View_onTouchEvent_androidviewMotionEvent_stub;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class DexAOPEntry {
    private DexAOPEntry() {
    }

    public static void java_lang_Runnable_run_proxy(Class<?> clazz, Runnable_run__stub target) {
        target.__run_stub();
    }

    public static void java_lang_Runnable_newInstance_Created(Object runnable) {
    }

    public static void android_app_Activity_onPause_proxy(Class<?> clazz, Activity_onPause__stub target) {
        target.__onPause_stub();
    }

    public static void android_view_View_OnClickListener_onClick_proxy(Class<?> clazz,
            com.alipay.dexaop.stub.android.view.View.OnClickListener_onClick_androidviewView_stub target, View view) {
        target.__onClick_stub(view);
    }

    public static boolean android_view_ViewGroup_onInterceptTouchEvent_proxy(Class<?> clazz,
            ViewGroup_onInterceptTouchEvent_androidviewMotionEvent_stub target, MotionEvent ev) {
        return target.__onInterceptTouchEvent_stub(ev);
    }

    public static boolean android_view_View_onTouchEvent_proxy(Class<?> clazz,
            View_onTouchEvent_androidviewMotionEvent_stub target, MotionEvent ev) {
        return target.__onTouchEvent_stub(ev);
    }

    public static ContentResolver android_content_Context_getContentResolver_proxy(Context context) {
        return context.getContentResolver();
    }

    public static SharedPreferences android_content_Context_getSharedPreferences_ANTSP_proxy(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static Bitmap android_graphics_BitmapFactory_decodeResource_proxy_2(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    public static Class<?> java_lang_ClassLoader_loadClass_proxy(ClassLoader loader, String name) throws ClassNotFoundException {
        return loader.loadClass(name);
    }

    public static void executorExecuteProxy(Executor executor, Runnable runnable) {
        executor.execute(runnable);
    }

    public static <T> Future<T> executorServiceSubmitProxy(ExecutorService executor, Callable<T> task) {
        return executor.submit(task);
    }

    public static boolean hanlerPostProxy(Handler handler, Runnable runnable) {
        return handler.post(runnable);
    }

    public static void java_util_Timer_init_proxy(Timer timer) {
    }

    public static void timerScheduleProxy(Timer timer, TimerTask task, long delay) {
        timer.schedule(task, delay);
    }
}
