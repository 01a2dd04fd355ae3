/*
 * Routes JS API calls to the worklet message handler bound to a render instance and builds the
 * JSON replies, shaped as {success, data} or {success, error}. canHandler decides whether a call
 * is accepted. findAndInvoke resolves instanceId through findCNKAppRender, which tries the app
 * cache first and then the page instance manager, and calls the handler synchronously. When no
 * handler is found or it has exited, useNewError picks the reply. If it is true,
 * getErrorWorkletJSON gives a success-shaped placeholder; otherwise buildError is used. errorInt
 * is shared by every such fallback in the process.
 */
package com.alipay.android.phone.xriver.bundlex.worklet

import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.xriver.bundlex.ACMicroApp
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager
import com.alipay.mobile.framework.AlipayApplication
import com.alipay.mobile.framework.MpaasClassInfo

import java.util.concurrent.atomic.AtomicInteger

@MpaasClassInfo(ExportJarName = "api", Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration")
object WorkletMsgUtils {

    /**
     * worklet-declareVariable 失败时返回给js的递减编号
     */
    val errorInt = AtomicInteger(-1)

    /**
     * Read once per process. It defaults to true when the ConfigService or the key is missing. Any
     * value other than "yes" (case-insensitive) gives false.
     */
    private val useNewError by lazy {
        var config = true
        AlipayApplication.getInstance().microApplicationContext
                .findServiceByInterface<ConfigService>(ConfigService::class.java.name)
                .let { it as ConfigService? }
                ?.let {
                    config = it.getConfig("b2h_worklet_new_error")
                            ?.equals("yes", true)
                            ?: true
                }
        CSLogger.info("B2HWorkletMessageHandle", "workletErrorConfig $config")
        config
    }


    /**
     * 是否能处理：jsapiName 非空时以 worklet- 开头即可处理；
     * 为空时需 instanceId 对应的实例已绑定 worklet 处理器
     */
    fun canHandler(jsapiName: String?, params: JSONObject?): Boolean {

        // With no API name, the call is accepted only if params carry an instanceId whose render
        // has a worklet handler.
        if (jsapiName.isNullOrEmpty()) {

            val instanceId = JSONUtils.getString(params, "instanceId")
            if (!instanceId.isNullOrEmpty()) {
                val hasHandle = findCNKAppRender(instanceId)?.getB2HWorkletMessageHandle() != null
                if (!hasHandle) {
                    CSLogger.error("B2HWorkletMessageHandle", "canHandler find instance $instanceId process no handle")
                } else {
                    CSLogger.info("B2HWorkletMessageHandle", "canHandler find instance $instanceId process on handle $hasHandle")
                    return true
                }
            }
            return false
        }

        // A non-empty name is accepted on its prefix alone, without checking whether any instance
        // or handler exists.
        return jsapiName.startsWith("worklet-")
    }

    /**
     * 根据 params 中的 instanceId 找到 worklet 处理器并同步调用jsapi
     */
    fun findAndInvoke( jsapiName: String?, params: JSONObject?): JSONObject {

        val instanceId = JSONUtils.getString(params, "instanceId")
        if (!instanceId.isNullOrEmpty()) {
            val b2HWorkletMessageHandle = findCNKAppRender(instanceId)?.getB2HWorkletMessageHandle()
            if (null != b2HWorkletMessageHandle) {

                // An exited handler is not called; the caller gets the same fallback as when no
                // handler exists.
                if (b2HWorkletMessageHandle.isExit()) {
                    CSLogger.warn("B2HWorkletMessageHandle", "findAndInvoke find instance $instanceId failed process on handle $b2HWorkletMessageHandle")

                    return if (useNewError) getErrorWorkletJSON(jsapiName) else buildError("")
                } else {

                    CSLogger.info("B2HWorkletMessageHandle", "findAndInvoke find instance $instanceId process on handle $b2HWorkletMessageHandle")
                    // A null result from the handler becomes an error with an empty message,
                    // whatever useNewError is.
                    return b2HWorkletMessageHandle.callSyncFromJSApi(jsapiName, params) ?: buildError("")
                }

            } else {
                CSLogger.error("B2HWorkletMessageHandle", "findAndInvoke find instance $instanceId process no handle")
                return if (useNewError) getErrorWorkletJSON(jsapiName) else buildError("find instance $instanceId no worklet handle")
            }
        }
        return if (useNewError) getErrorWorkletJSON(jsapiName) else buildError("No instanceId")
    }

    /**
     * 根据 instanceId 查找instance容器
     */
    private fun findCNKAppRender(instanceId: String): CNKAppRender? {
        // A cache hit whose render is not a CNKAppRender yields null. It does not fall back to the
        // page instance manager.
        val findApp = ACAppCache.getApp(instanceId) as ACMicroApp?
        if (null == findApp) {
            CSLogger.info("B2HWorkletMessageHandle", "findCNKAppRender find instance $instanceId")
            return CNKPageInstanceManager.instanceManager()
                    .findRenderInstance(instanceId)?.render?.let {
                        when (it) {
                            is CNKAppRender -> it
                            else -> null
                        }
                    }
        }
        return when (val appRender = findApp.appRender) {
            is CNKAppRender -> {
                appRender
            }
            else -> null
        }
    }

    private fun getErrorWorkletJSON(jsapiName: String?): JSONObject {

        // For example, the fallback for "worklet-declareVariable" with errorInt at -1 gives
        // {success: true, data: "-2"}. Every other name gets an empty data string.
        val result = when (jsapiName) {
            "worklet-declareVariable" -> buildSuccess(errorInt.decrementAndGet().toString())
            "worklet-getVariableValue" -> buildSuccess("")
            else -> buildSuccess("")
        }
        return result
    }

    /**
     * Wraps the id in a nested object, {success: true, data: {id}}, through the private JSONObject
     * overload.
     */
    fun buildSuccessId(id: String): JSONObject {
        val data = JSONObject()
        data["id"] = id
        return buildSuccess(data)
    }

    fun buildSuccess(ret: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["success"] = true
        jsonObject["data"] = ret
        CSLogger.error("B2HWorkletMessageHandle", "return buildSuccess ${jsonObject.toJSONString()}")
        return jsonObject
    }

    /**
     * A null argument leaves the "data" key out entirely instead of storing null.
     */
    private fun buildSuccess(json: JSONObject?): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["success"] = true
        if (json != null) {
            jsonObject["data"] = json
        }
        CSLogger.error("B2HWorkletMessageHandle", "return buildSuccess ${jsonObject.toJSONString()}")
        return jsonObject
    }

    /**
     * The message may be empty, as in the exited-handler and null-result cases.
     */
    fun buildError(err: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["success"] = false
        jsonObject["error"] = err
        CSLogger.error("B2HWorkletMessageHandle", "return result error ${jsonObject.toJSONString()}")
        return jsonObject
    }
}
