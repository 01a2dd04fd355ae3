/*
 * Starts a one-time background warm-up of the bundle2h runtime when an app is launched. initAsync
 * checks the app id against a config black/white list. Only the first approved call in the process
 * posts a task. That task prepares the framework package, registers the ACI handler config and
 * loads the CNKEngine native library. It then hands off to EngineLoader, which loads the bundle2h
 * libraries on its own posted task.
 */
package com.alipay.android.phone.xriver.bundlex

import android.content.Context
import android.text.TextUtils
import com.alipay.android.phone.xriver.bundlex.engine.EngineLoader
import com.alipay.android.phone.xriver.bundlex.resource.B2HFrameworkPkg
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.android.phone.xriver.bundlex.utils.ConfigUtils
import com.alipay.dexaop.DexAOPEntry
import com.alipay.mobile.antcardsdk.acihandler.util.AlipayACIHanderHelper
import com.alipay.mobile.cube.container.kernel.engine.CNKEngine
import com.alipay.mobile.framework.MpaasClassInfo
import java.util.concurrent.atomic.AtomicBoolean

@MpaasClassInfo(Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api")
object B2HInit {
    private const val TAG = "B2HInit"
    private val hasTrigger: AtomicBoolean = AtomicBoolean(false)

    fun initAsync(context: Context, appId: String = "") {
        // An empty or defaulted appId skips pre-initialisation and leaves the trigger unset, so a
        // later call with a real id can still start it.
        if (TextUtils.isEmpty(appId)) {
            CSLogger.info(TAG, "onCreate initAsync false on $appId")
            return
        }
        // Pre-initialisation is triggered at most once per process, by the first app that needs it
        if (needPreInit(appId) && hasTrigger.compareAndSet(false, true)) {
            CSLogger.info(TAG, "onCreate initAsync run start")
            // These steps run in order on the posted thread. loadNativeLibsAsync only posts
            // another task, so this runnable can finish before the bundle2h libraries are loaded.
            val lambda = Runnable {
                CSLogger.info(TAG, "onCreate initAsync run")
                B2HFrameworkPkg.prepareFramework()
                AlipayACIHanderHelper.getInstance().registerACIHandlerConfig()
                CNKEngine.loadNativeLib()
                EngineLoader.loadNativeLibsAsync(context)
            }
            DexAOPEntry.java_lang_Runnable_newInstance_Created(lambda)
            B2HThreadUtil.postUrgent(lambda)
        }
    }

    /**
     * Runs on every call with a non-empty id, before the one-shot flag is tested, so an app not on
     * the bundle2h_pre_init list never consumes the trigger.
     */
    private fun needPreInit(appId: String): Boolean {
        val needPreInit = ConfigUtils.getConfig4BlackWhiteList("bundle2h_pre_init", appId, false)
        CSLogger.info(TAG, "needPreInit $needPreInit on $appId")
        return needPreInit
    }

}
