/*
 * Runs tasks on the shared NORMAL thread pool that comes from the task schedule service. The
 * service is looked up lazily on first post and reused after that. Each post can optionally be
 * bracketed by TaskControlManager start() and end() calls around the hand-off to the executor.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import com.alipay.android.phone.xriver.bundlex.handlers.AlipayHandlerUtil
import com.alipay.dexaop.DexAOPEntry
import com.alipay.mobile.framework.MpaasClassInfo
import com.alipay.mobile.framework.pipeline.TaskControlManager
import com.alipay.mobile.framework.service.common.TaskScheduleService

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object B2HThread {

    /**
     * The lookup and cast run on first access only. If the lookup returns null, the cast throws,
     * Kotlin's lazy stores nothing, and the next access tries again.
     */
    private val taskServiceLazy = lazy {
        AlipayHandlerUtil.getMicroApplicationContext()
            .findServiceByInterface(TaskScheduleService::class.java.name) as TaskScheduleService
    }

    private val taskService
        get() = taskServiceLazy.value


    /**
     * 在NORMAL线程池中执行，并开启TaskControlManager控制
     * @param runnable
     */
    @JvmStatic
    fun postNormal(runnable: Runnable) {
        // Passes taskControl as true, so Java callers get the controlled form without naming the
        // flag.
        postNormal(runnable, true)
    }

    /**
     * 在NORMAL线程池中执行，taskControl为true时用TaskControlManager的start/end包裹
     * @param runnable
     * @param taskControl
     */
    @JvmStatic
    fun postNormal(runnable: Runnable, taskControl: Boolean = true) {
        // start() comes before the hand-off and end() right after it returns. The pair brackets
        // the submission, not necessarily the runnable's own run.
        if (taskControl) {
            TaskControlManager.getInstance().start()
        }

        DexAOPEntry.executorExecuteProxy(taskService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL), runnable)

        if (taskControl) {
            TaskControlManager.getInstance().end()
        }
    }
}
