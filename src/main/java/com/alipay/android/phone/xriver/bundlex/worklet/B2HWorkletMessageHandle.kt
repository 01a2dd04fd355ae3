/*
 * Routes synchronous worklet JSAPI calls from the page to a WorkletAppControllerInterface and
 * wraps each outcome in a JSON reply built by WorkletMsgUtils. Construction first calls
 * WorkletInitializer, then wires the controller so that messages posted by the worklet reach the
 * CNKAppRender, registers a function-refresh listener, and creates the worklet. callSyncFromJSApi
 * picks a branch by API name, and each branch reads its arguments from the params object with
 * defaults. destroy tears the worklet down only on its first call, and isExit reads the same
 * AtomicBoolean to report whether that has happened.
 */
package com.alipay.android.phone.xriver.bundlex.worklet

import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.xriver.android.worker.worklet.WorkletAppControllerInterface
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionConverter
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionResult
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo
import java.util.concurrent.atomic.AtomicBoolean

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class B2HWorkletMessageHandle constructor(
    private val appRender: CNKAppRender,
    private val controller: WorkletAppControllerInterface
) {

    private val TAG = "B2HWorkletMessageHandle"

    /**
     * Hands out the same controller this handler drives, so callers act on the same worklet.
     */
    fun getWorkletController() = controller

    /**
     * Every branch returns straight from the function, so each branch's own return is the reply. A
     * null or unknown jsapiName falls to the else branch, giving an error that names the API.
     * params may be null, and each lookup supplies its own default.
     */
    fun callSyncFromJSApi(
        jsapiName: String?,
        params: JSONObject?
    ): JSONObject? {

        CSLogger.info(TAG, "callSyncFromJSApi $jsapiName params $params")
        return when (jsapiName) {
            "worklet-getVariableValue" -> {
                // The variable id is read from "ref"; a missing or empty id yields the "varId is
                // null" error instead of a controller call.
                var varId = getVariableId(params)
                if (!varId.isNullOrEmpty()) {
                    return WorkletMsgUtils.buildSuccess(
                        controller.getVariableValue(
                            varId
                        )
                    )

                } else {
                    return WorkletMsgUtils.buildError("varId is null")
                }
            }
            "worklet-postMessage" -> {
                // An empty JSONObject is the fallback default for "data"; the non-null assertion
                // throws if the lookup still returns null.
                val data = JSONUtils.getJSONObject(params, "data", JSONObject())
                controller.postMessageToWorklet(data!!)

                val target = JSONUtils.getString(params, "targetOrigin", "")
                // Only an exact "*" also delivers the same data to the cube worklet; an empty or
                // any other targetOrigin reaches the plain worklet only.
                if (target.equals("*")) {
                    controller.postMessageToCubeWorklet(data)
                }

                return WorkletMsgUtils.buildSuccessId("")
            }
            "worklet-setVariableValue" -> {
                val varId = getVariableId(params)
                if (varId.isNullOrEmpty()) {
                    return WorkletMsgUtils.buildError("varId is null")
                }

                // "value" is read as a string, so a number or object in params reaches
                // setVariableValue in string form.
                val value = JSONUtils.getString(params, "value", "")
                if (value == null) {
                    return WorkletMsgUtils.buildError("value is null")
                }

                // notify defaults to true when absent, and the reply carries whatever
                // setVariableValue returns.
                val notify = JSONUtils.getBoolean(params, "notify", true)
                val change = controller.setVariableValue(varId, value, notify)
                return WorkletMsgUtils.buildSuccessId(change)
            }
            "worklet-exportFunction" -> {
                val functionId = JSONUtils.getString(params, "id", "")
                val funcType = JSONUtils.getString(params, "type", "")
                // Both "id" and "type" must be non-empty before any registration is tried.
                if (functionId.isNullOrEmpty() || funcType.isNullOrEmpty()) {
                    return WorkletMsgUtils.buildError("functionId or type is null")
                }
                // Types are matched ignoring case, and only two types register a converter. Any
                // other type, or a null caller, registers nothing yet still returns success.
                if ("shouldStartMultipleApp".equals(funcType, ignoreCase = true)) {
                    val caller = controller.obtainWorkletCaller()
                    if (caller != null) {
                        caller.registerOrReplaceFunction(
                            functionId,
                            funcType,
                            object : WorkletFunctionConverter<Boolean> {
                                // Yields a Boolean only when errorCode is 0 and the return value
                                // is a Boolean; any other result, or an exception from
                                // getReturnValue, yields null.
                                override fun convert(result: WorkletFunctionResult): Boolean? {
                                    var returnValue: Boolean? = null
                                    if (result.errorCode == 0) {
                                        try {
                                            val returnValueObj: Any? = result.getReturnValue()
                                            if (returnValueObj is Boolean) {
                                                returnValue = returnValueObj as Boolean?
                                            }
                                        } catch (e: Exception) {
                                            CSLogger.info("worklet-log, returnValue is not boolean")
                                        }
                                    }
                                    return returnValue
                                }
                            })
                    }
                }
                if ("onCardUEPEvent".equals(funcType, ignoreCase = true)) {
                    val caller = controller.obtainWorkletCaller()
                    if (caller != null) {
                        caller.registerOrReplaceFunction(
                            functionId,
                            funcType,
                            object : WorkletFunctionConverter<JSONObject> {
                                // Same rule as the Boolean converter: a JSONObject only on
                                // errorCode 0 with a JSONObject return value, null otherwise.
                                override fun convert(result: WorkletFunctionResult): JSONObject? {
                                    var returnValue: JSONObject? = null
                                    if (result.errorCode == 0) {
                                        try {
                                            val returnValueObj: Any? = result.getReturnValue()
                                            if (returnValueObj is JSONObject) {
                                                returnValue = returnValueObj as JSONObject?
                                            }
                                        } catch (e: Exception) {
                                            CSLogger.info("worklet-log, returnValue is not JSONObject")
                                        }
                                    }
                                    return returnValue
                                }
                            })
                    }
                }

                return WorkletMsgUtils.buildSuccessId("")
            }
            "worklet-declareVariable" -> {
                // Options default to an empty object; the reply carries the id the controller
                // assigns to the new variable.
                val options = JSONUtils.getJSONObject(params, "options", JSONObject())
                val varId = controller.declareVariable(options!!)
                return WorkletMsgUtils.buildSuccess(varId)
            }
            "worklet-invokeFunction" -> {
                val varId = getVariableId(params)
                if (!varId.isNullOrEmpty()) {
                    // Unlike the declare branch, missing options are passed on as null.
                    val options = JSONUtils.getJSONObject(params, "options", null)
                    // The call is asynchronous and its callback only logs, so the reply echoes the
                    // "ref" id rather than the function's result.
                    controller.invokeFunctionAsync(varId, options) {
                        CSLogger.info(TAG, "worklet invokeFunction callback $it")
                    }

                    return WorkletMsgUtils.buildSuccessId(varId)
                } else {
                    return WorkletMsgUtils.buildError("functionId is null")
                }
            }
            "worklet-log" -> {
                CSLogger.info("worklet-log, params: " + (params?.toJSONString()))
                return WorkletMsgUtils.buildSuccessId("")
            }
            "worklet-commit" -> {
                CSLogger.info("worklet-commit, params: " + (params?.toJSONString()))
                // params are passed on unchanged, null included.
                controller.callCommitTransaction(params)
                return WorkletMsgUtils.buildSuccessId("")
            }
            "worklet-notifyFunctionRefresh" -> {
                CSLogger.info("worklet-log, params: " + (params?.toJSONString()))
                val functionId = JSONUtils.getString(params, "id", "")
                // A missing or empty id skips the refresh call but still returns success.
                if (!functionId.isNullOrEmpty()) {
                    controller.callNotifyFunctionRefresh(functionId)
                }
                return WorkletMsgUtils.buildSuccessId("")
            }
            else -> {
                return WorkletMsgUtils.buildError("jsapiName $jsapiName is not support on worklet")
            }
        }
    }

    private fun getVariableId(jsonParams: JSONObject?): String? {
        return JSONUtils.getString(jsonParams, "ref", null)
    }


    /**
     * Set once destroy has run; assigned at the end of init rather than at declaration.
     */
    private var workletDestroy : AtomicBoolean;

    init {
        // Runs before any controller wiring, so listeners are registered and the worklet created
        // only after this call returns.
        WorkletInitializer.waitUntilXriverFinished();
        controller.registerWorkletPostMessage { type, data ->
            CSLogger.info(TAG, "worklet on message $type, $data")
            // Each worklet message becomes an app JS event on the render, with type and data
            // passed through unchanged.
            appRender.sendAppJSEvent(type, data);
        }
        controller.registerNotifyFunctionRefresh { functionId ->
            CSLogger.info(TAG, "worklet on function refresh on $functionId");
        }
        // The boolean result is only logged; on false the handler is still built and the API
        // branches stay reachable.
        controller.initAndCreateWorklet()
            .also {
                if (it) {
                    CSLogger.info("B2HWorkletMessageHandle", "worklet Init")
                }
            };
        workletDestroy = AtomicBoolean(false)
    }

    fun destroy() {
        CSLogger.warn(TAG, "b2h WorkletMessageHandler destroy")
        // compareAndSet lets only the first of repeated or concurrent destroy calls run the
        // teardown; later calls just log the warning.
        if (workletDestroy.compareAndSet(false, true)) {
            controller.workletDestroy()
            controller.clearNotifyFunctionRefreshListener()
        }
    }

    /**
     * True from the first destroy call onward; nothing shown resets it.
     */
    fun isExit() = workletDestroy.get()
}
