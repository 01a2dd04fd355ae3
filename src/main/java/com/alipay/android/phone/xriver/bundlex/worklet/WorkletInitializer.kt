/*
 * Loads the native libraries and initializes the worker once, on a background thread, then lets
 * callers block briefly until that work ends. initXriverWithWorkerAsync lets only the first caller
 * post the task. That task stores its result in isInit and then releases countDownLatch.
 * waitUntilXriverFinished checks isInit and CRVUtils.hasInited before it waits up to 3 seconds on
 * the latch. createWorkletAppController registers the "b2h" factory on first use and then
 * delegates to WorkletFactory.
 */
package com.alipay.android.phone.xriver.bundlex.worklet

import android.content.Context

import com.alibaba.xriver.android.CRVUtils
import com.alibaba.xriver.android.bridge.CRVBaseWorkerBridge
import com.alibaba.xriver.android.worker.worklet.WorkletAppControllerInterface
import com.alibaba.xriver.android.worker.worklet.WorkletFactory
import com.alibaba.xriver.android.worker.worklet.WorkletRegister
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@MpaasClassInfo(ExportJarName = "api", Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration")
object WorkletInitializer {


    private val TAG = "B2H:" + WorkletInitializer::class.java.simpleName

    /**
     * 标记是否完成初始化
     */
    private val isInit = AtomicBoolean(false)

    /**
     * 初始化同步锁
     */
    private var countDownLatch = CountDownLatch(1)
    /**
     * 标记初始化是否已经启动过
     */
    private val isRunning = AtomicBoolean(false)

    /**
     * 异步加载xriver/worklet的so库，并且完成单例初始化
     * 多次调用不会重复执行
     */
    fun initXriverWithWorkerAsync(context: Context) {

        CSLogger.warn(TAG, "InitXriver And worker")
        // compareAndSet lets exactly one caller past. isRunning is never set back to false, so if
        // initialization fails, later calls do not retry it.
        if (!isRunning.compareAndSet(false, true)) {
            return
        }
        val runnable = Runnable {
            CSLogger.warn(TAG, "InitXriver runnable start")
            CRVUtils.loadSo(context)
            val initworker = CRVBaseWorkerBridge.initXriverWorker(context)
            // isInit is set before countDown, so a waiter that the latch releases reads the final
            // result.
            isInit.set(initworker)
            countDownLatch.countDown()
            CSLogger.warn("InitXriver And worker end")
        }

        B2HThreadUtil.postUrgent(runnable)
    }


    /**
     * 挂起等待初始化完成，如果等待超过3秒，则强制退出
     */
    fun waitUntilXriverFinished(): Boolean {

        if (isInit.get()) {
            CSLogger.warn(TAG, "waitUntilXriverFinished success")
            return true
        }
        // xriver本身有校验是否加载，直接返回true
        if (CRVUtils.hasInited()) {
            CSLogger.warn(TAG, "XRIVER already init")
            return true
        }

        // If initialization was never started, nothing counts the latch down. The caller then
        // waits the full 3 seconds and falls through to false.
        if (countDownLatch.count > 0) {
            countDownLatch.await(3, TimeUnit.SECONDS)
            // A count still above zero here means the wait timed out, so the method returns false.
            if (countDownLatch.count <= 0) {
                CSLogger.warn(TAG, "waitUntilXriverFinished end $isInit")
                return isInit.get()
            }
        }
        return false
    }

    /**
     * 创建worklet controller的统一入口
     */
    fun createWorkletAppController(biz: String, options: String): WorkletAppControllerInterface? {
        // Registration happens lazily and only when "b2h" is absent.
        if (!WorkletFactory.contains("b2h")) {
            CSLogger.warn(TAG, "WorkletFactory init b2h factory")
            WorkletFactory.register("b2h", WorkletRegister.B2HWorkletFactory())
        }
        return WorkletFactory.createWorkletAppController(biz, options)
    }
}
