/*
 * Runs a Callable on a shared scheduled executor and blocks the calling thread until the task
 * finishes or the timeout passes, reporting the outcome through a callback. Each call is wrapped
 * in TaskControlManager start and end, and end sits in finally so it runs on every path.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils
import com.alipay.dexaop.DexAOPEntry
import com.alipay.mobile.framework.MpaasClassInfo
import com.alipay.mobile.framework.pipeline.TaskControlManager
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class TimeoutTask {
    private val executor: ScheduledThreadPoolExecutor = ExecutorUtils.getScheduledExecutor()

    interface TimeoutCallback<T> {
        fun onSuccess(result: T)
        fun onTimeout()
        fun onFailure(e: Throwable)
    }

    /**
     * 在指定时间内执行任务
     * @param task 要执行的任务
     * @param timeoutMillis 超时时间，单位毫秒
     * @param callback 回调接口
     */
    fun <T> executeWithTimeout(
        task: Callable<T>?,
        timeoutMillis: Long,
        callback: TimeoutCallback<T>
    ) {
        // 启动pipeline
        TaskControlManager.getInstance().start()
        val future = DexAOPEntry.executorServiceSubmitProxy(this.executor, task)
        try {
            @Suppress("UNCHECKED_CAST")
            val result = future.get(timeoutMillis, TimeUnit.MILLISECONDS) as T
            callback.onSuccess(result)
        } catch (e: TimeoutException) {
            callback.onTimeout()
            CSLogger.info("TimeoutTask executeWithTimeout timeout $task ")
            // cancel(true) tries to interrupt the still-running task after the caller has stopped
            // waiting.
            future.cancel(true)
        } catch (e: Throwable) {
            CSLogger.error("TimeoutTask executeWithTimeout error", e)
            callback.onFailure(e)
            future.cancel(true)
        }
        finally {
            CSLogger.error("TimeoutTask executeWithTimeout finished")
            // 结束pipeline
            TaskControlManager.getInstance().end()
        }
    }
}
