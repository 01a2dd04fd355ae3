/*
 * Hands runnables to the framework's task schedule service at urgent-display priority. When the
 * "b2h_enable_task_control" config is "yes", it also brackets that hand-off with the task control
 * manager's start and end calls. Both methods look up the schedule service from the
 * micro-application context on every call rather than keeping it.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.handlers.AlipayHandlerUtil;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务调度工具类
 */
@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public class B2HThreadUtil {
    private static final String LOG_TAG = "B2HThreadUtil";

    public static void postUrgent (Runnable runnable) {
    	ConfigService configService = (ConfigService) AlipayHandlerUtil.getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
    	String taskControl = configService.getConfig("b2h_enable_task_control");
    	// Only a case-insensitive "yes" turns control on; a null, empty or any other value leaves
    	// it off.
    	boolean enableTaskControl = (!TextUtils.isEmpty(taskControl) && "yes".equalsIgnoreCase(taskControl));
    	CSLogger.info("B2HThread", "taskControl:" + taskControl + ", enableTaskControl:" + enableTaskControl + ", runnable:" + runnable);
        if (enableTaskControl) {
            // The flag is read once above, so end is called exactly when start was, even if the
            // config changes during the call.
            TaskControlManager.getInstance().start();
        }
        CSLogger.info(LOG_TAG, "postUrgent runnable:" + runnable + ", begin");
    	TaskScheduleService scheduleService = (TaskScheduleService) AlipayHandlerUtil.getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
    	// The runnable is submitted under URGENT_DISPLAY, the same schedule type getExecutor asks
    	// the service for.
    	scheduleService.execute(TaskScheduleService.ScheduleType.URGENT_DISPLAY, runnable);
        CSLogger.info(LOG_TAG, "postUrgent runnable:" + runnable + ", end");
        if (enableTaskControl) {
            TaskControlManager.getInstance().end();
        }
    }
    
    /**
     * Returns the executor the service ties to URGENT_DISPLAY, giving callers direct access to the
     * pool behind postUrgent's schedule type.
     */
    public static ThreadPoolExecutor getExecutor () {
        TaskScheduleService scheduleService = (TaskScheduleService) AlipayHandlerUtil.getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        return scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT_DISPLAY);
    }

}
