/*
 * Loads the bundle2h native engine and lets other code wait for it. loadNativeLibsAsync posts a
 * task that runs loadLibSync, which first initialises the engine libs through AntCubeKit and then
 * loads bundle2h_core under a lock. A successful load sets the shared ready flag. Each attempt
 * that returns counts down a one-shot latch, so waitForNativeLibsSync wakes after the first
 * attempt and reports the flag, which is false if that attempt failed.
 */
package com.alipay.android.phone.xriver.bundlex.engine

import android.content.Context
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.dexaop.DexAOPEntry
import com.alipay.mobile.antcube.AntCubeKit
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.framework.MpaasClassInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@MpaasClassInfo(Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api")
object EngineLoader {
    private const val TAG = "EngineLoader"
    /**
     * Counted down after every load attempt that returns, whether it succeeded or failed; the
     * first one wakes every waiter.
     */
    private var countDownLatch = CountDownLatch(1)
    /**
     * Set only after a successful load, and read without the lock by the fast paths.
     */
    private val isNativeLibsReady = AtomicBoolean(false)

    fun loadNativeLibsAsync(context: Context) {
        // The check and the post are not atomic, so two early calls may both post a task. The lock
        // in loadLibSync makes the later task see the flag and return true without loading again.
        if (isNativeLibsReady.get()) {
            CSLogger.info(TAG, "nativeLibs is ready")
            return
        }
        CSLogger.info(TAG, "loadNativeLibsAsync start")
        val lambda: Runnable = Runnable {
            CSLogger.info(TAG, "Loading bundle2h run begin")
            val isLoadSuccess = EngineLoader.loadLibSync()
            CSLogger.info(TAG, "Loading bundle2h run end $isLoadSuccess")
            if (isLoadSuccess) {
                isNativeLibsReady.set(true)
            }
            // Reached on success and failure alike, because loadLibSync returns false for the
            // errors it catches instead of throwing.
            countDownLatch.countDown()
        }
        DexAOPEntry.java_lang_Runnable_newInstance_Created(lambda)
        B2HThreadUtil.postUrgent(lambda)
    }

    /**
     * Returns true once loaded and marks the libs ready.
     */
    fun loadLibSync(): Boolean {
        // Locking on the object serialises loads from the async task and from any direct caller.
        synchronized(this) {
            if (isNativeLibsReady.get()) {
                CSLogger.info(TAG, "nativeLibs is ready 1")
            } else {
                try {
                    CSLogger.info(TAG, "Loading bundle2h libs 0")
                    val checkError =
                        AntCubeKit.initializeB2HEngineLibs(LoggerFactory.getLogContext().applicationContext)
                    // A null result means the engine libs are in place. Any returned error ends
                    // the attempt before bundle2h_core is loaded.
                    if (checkError == null) {
                        CSLogger.info(TAG, "Loading bundle2h libs 1")
                        System.loadLibrary("bundle2h_core")
                        isNativeLibsReady.set(true)
                        CSLogger.info(TAG, "Loading bundle2h libs 2")
                    } else {
                        CSLogger.error(
                            TAG,
                            "Failed to load bundle2h lib: " + checkError.message
                        )
                        return false
                    }
                } catch (e: Exception) {
                    CSLogger.error(TAG, "Failed to load bundle2h lib: " + e.message)
                    return false
                } catch (e: UnsatisfiedLinkError) {
                    CSLogger.error(TAG, "Failed to load bundle2h lib: " + e.message)
                    return false
                }
            }
            return true
        }
    }

    //是否加载bundle2h_core引擎Ready
    fun isNativeLibsReady(): Boolean {
        return isNativeLibsReady.get()
    }

    fun waitForNativeLibsSync(timeMills: Long): Boolean {
        if (isNativeLibsReady()) {
            return true
        }
        try {
            // A timeout is not treated as an error, since the flag is returned either way. For
            // example, a 500 ms wait with no finished attempt returns false. Once the latch
            // reaches zero, later waits return at once.
            countDownLatch.await(timeMills, TimeUnit.MILLISECONDS)
            return isNativeLibsReady()
        } catch (e: Exception) {
            // An InterruptedException lands here. The wait ends early and the current flag is
            // returned.
            CSLogger.error(TAG, "Failed to wait for native libs: " + e.message)
        }
        return isNativeLibsReady()
    }

}
