/*
 * Reads remote config values from ConfigService by key and turns them into typed answers: yes/no
 * flags, strings, and per-app allow decisions from black and white lists. Each typed getter hands
 * a builder to getConfigResultFromProcessCache, which parses the raw string once and keeps the
 * result in a per-key map for the life of the process. A key's first stored result is what every
 * later call returns, whichever builder asks.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alipay.android.phone.xriver.bundlex.Logger
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.framework.MpaasClassInfo
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
object B2HConfigCacheProvider{

    private val TAG = "B2HConfigCacheProvider"
    // <配置jsonkey， 结果集>
    private val cacheModel = ConcurrentHashMap<String, ConfigCache<Any?>>()
    // 配置服务
    private val configService: ConfigService? = LauncherApplicationAgent.getInstance()
        .microApplicationContext.findServiceByInterface(ConfigService::class.java.name)

    fun getConfigService() = this.configService


    /**
     * Returns the cached value without running the builder, otherwise builds from the raw config
     * string and caches it.
     */
    fun <R> getConfigResultFromProcessCache(key: String, builder:(configValue:String?) -> R): R? {
        // 进程内缓存
        var modelData = cacheModel[key]
        // A hit also covers a stored null result, so that key is not read again.
        if (modelData != null) {
            return modelData.value as R?
        }
        // 未命中, 生成modeldata
        try {
            // With no service, the builder runs on null and the result is returned but not cached.
            val service = configService ?: return builder(null)
            val model = builder(service.getConfig(key))
            Logger.info(TAG, "get config $key - $model")
            // 缓存
            cacheModel[key] = ConfigCache(key, model)
            return model
        } catch (e: Throwable) {
            Logger.error(TAG, "get config $key exception ")
            Logger.error(TAG, e)
        }
        return null
    }

    fun getConfigYesNo(key: String, defaultVal:Boolean): Boolean {
        return getConfigResultFromProcessCache(key) {
            // "YES" in any case gives true, any other text false, and a missing value the default.
            it?.equals("yes", true) ?: defaultVal
        } ?: defaultVal
    }

    fun getConfigStr(key: String, defaultVal:String): String {
        return getConfigResultFromProcessCache(key) {
            it?: defaultVal
        } ?: defaultVal
    }


    @JvmStatic
    fun getAppIdBlackWhiteConfig(key: String, appId:String, defaultVal:Boolean): Boolean {
        var model =  getConfigResultFromProcessCache(key) {
            val blackList = arrayListOf<String>()
            val whiteList = arrayListOf<String>()
            var switchValue: Boolean = false
            // Missing config makes the result null, which is cached, so later calls return the
            // default.
            val  rpcResult = it ?: return@getConfigResultFromProcessCache null
            val configMapData = JSONUtils.parseObject(rpcResult)
            JSONUtils.getJSONArray(configMapData, "blacklist", null)
                ?.let {
                    blackList.addAll(it.map { it.toString() })
                }

            JSONUtils.getJSONArray(configMapData, "whitelist", null)
                ?.let {
                    whiteList.addAll(it.map { it.toString() })
                }

            JSONUtils.getString(configMapData, "switch", null)
                ?.let{
                    // A missing switch leaves it false.
                    switchValue = it.equals("yes", true)
                }
            return@getConfigResultFromProcessCache BlackWhiteConfig(blackList, whiteList, switchValue)
        } ?: return defaultVal

        // The blacklist is checked first, so an appId in both lists gets false; one in neither
        // falls back to switch.
        if (model.blackList.contains(appId)) {
            return false
        }
        if (model.whiteList.contains(appId)) {
            return true
        }
        return model.switch
    }

    @JvmStatic
    fun getBlackWhiteListConfigBoolean(key: String, value:String, defaultVal:Boolean): Boolean {
        // The value is matched against the lists as the appId.
        return getAppIdBlackWhiteConfig(key, value, defaultVal)
    }







    @MpaasClassInfo(
        BundleName = "multiplatform-phone-bundle2h_integration",
        ExportJarName = "api",
        Level = "product",
        Product = ""
    )
    data class BlackWhiteConfig(val blackList:List<String>, val whiteList:List<String>, val switch:Boolean) {}

    @MpaasClassInfo(
        BundleName = "multiplatform-phone-bundle2h_integration",
        ExportJarName = "api",
        Level = "product",
        Product = ""
    )
    /**
     * The wrapper lets a null result be stored, since ConcurrentHashMap rejects null values.
     */
    data class ConfigCache<T>(val key:String, val value:T) {}
}
