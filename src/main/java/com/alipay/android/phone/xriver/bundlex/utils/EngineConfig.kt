/*
 * Reads string settings from the platform ConfigService and falls back to a caller default. It
 * also caches one yes/no switch, computed and logged once.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import com.alipay.android.phone.xriver.bundlex.Logger
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object EngineConfig {

    private const val TAG = "EngineConfig"

    /**
     * The service is fetched once when the object is initialised. The cast is nullable, so a
     * missing service makes getConfig return the default every time.
     */
    val configService: ConfigService? =
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .findServiceByInterface(ConfigService::class.java.getName()) as ConfigService?

    fun getConfig(key: String?, defaultValue: String): String =
        configService?.getConfig(key) ?: defaultValue


    private val fixB2HEngineIdLazy = lazy {
        // The match is case-insensitive: "YES" gives true and "no" or "" gives false. Because the
        // default is "yes", an unset key gives true. The value is read once per process.
        val result = getConfig("bundle2h_worker_fix_engine_id", "yes").equals("yes", true)
        Logger.info(TAG, "bundle2h_worker_fix_engine_id $result")
        result
    }

    /**
     * 在b2h类型的worker下固定EngineId
     */
    val fixB2HEngineId
        get() = fixB2HEngineIdLazy.value
}
