/*
 * Serves two calls from page scripts: closing pages down to a target page, and forwarding a
 * tracking event. Both locate the owning ACMicroApp from the call parameters through
 * getAcMicroAppByJSAPIParams. Every reply goes through the callback as a JSONObject whose
 * "success" flag is built by successCallBack or errorCallback; errors also carry an "error" text.
 */
package com.alipay.android.phone.xriver.bundlex.jsapi

import android.app.Activity
import android.text.TextUtils
import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.xriver.bundlex.ACMicroApp
import com.alipay.android.phone.xriver.bundlex.CSGADialogActivity
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity
import com.alipay.android.phone.xriver.bundlex.CSGAPresentActivity
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.SPMIsolateSpmTracker
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
class AcAppJSAPIHandler {
    private var TAG = "AcAppJSAPIHandler"

    /**
     * 回退到固定页面，如果不存在反馈异常
     */
    fun popToPageJSAPI(params: JSONObject, callback: ACIJSCallback) {
        val backToViewId: String = JSONUtils.getString(params, "backToViewId", "")
        if (backToViewId.isNullOrEmpty()) {
            CSLogger.info(TAG, "popToPageJSAPI backToViewId invalid ${backToViewId}")
            callback.invoke(errorCallback("invalid backToViewId"))
            return
        }
        val acApp: ACMicroApp? = getAcMicroAppByJSAPIParams(params)
        if (acApp == null) {
            CSLogger.info(TAG, "popToPageJSAPI acMicroApp is null")
            callback.invoke(errorCallback("invalid acMicroApp"))
            return
        }
        // The loop decrements first, so with a count of 3 it visits indices 2, 1, 0 and stops
        // after 0; a count of 0 visits nothing.
        var temp = acApp.getActiveActivityCount()
        // Holds the non-matching CSGAPageActivity instances passed so far, in visiting order;
        // these are the ones finished once the target is found. Activities of other types are
        // skipped and never finished.
        var list = mutableListOf<Activity>()
        while (--temp > -1) {
            val activity = acApp.getActivityAt(temp)
            if (activity is CSGAPageActivity) {
                val instanceId = activity.instanceId!!
                if (instanceId.isNotEmpty() && instanceId == backToViewId) {
                    // If any page to be closed is a present or dialog activity, the whole pop is
                    // refused and nothing is finished.
                    val errorActivity = list.firstOrNull {
                        it is CSGAPresentActivity || it is CSGADialogActivity
                    }
                    if (errorActivity != null) {
                        CSLogger.error(TAG, "popToJSAPI present or dialog not support for backToViewId ${errorActivity}")
                        callback.invoke(errorCallback("present or dialog not support for backToViewId ${errorActivity}"))
                        return
                    }
                    // The target page itself is not finished, only those collected before it. If
                    // the target sits at the highest index, the list is empty and the call still
                    // succeeds.
                    ExecutorUtils.runOnMain {
                        // Only the first finished activity keeps its transition. For example, with
                        // the target at index 0 and a count of 3, index 2 animates and index 1
                        // closes with overridePendingTransition(0, 0).
                        var anim = true
                        list?.forEach {
                            if (anim) {
                                CSLogger.info(TAG, "popToJSAPI overridePendingTransition activity ${it} - ${(it as? CSGAPageActivity)?.instanceId}")
                                anim = false
                            } else {
                                it.overridePendingTransition(0, 0)
                                CSLogger.info(TAG, "popToJSAPI no anim activity ${it} - ${(it as? CSGAPageActivity)?.instanceId}")
                            }
                            it.finish()
                        }
                    }
                    // Success is reported as soon as the finishes are handed to runOnMain, without
                    // waiting for them to run.
                    callback.invoke(successCallBack())
                    return
                } else {
                    CSLogger.info(TAG, "popToJSAPI add remove activity ${activity} - ${activity.instanceId}")
                    list.add(activity)
                }
            }
        }
        // Reached when no page has a matching instanceId, so the collected pages stay open.
        list?.clear()
        callback.invoke(errorCallback("no page found for backToViewId"))
        return
    }

    /**
     * Result shape shared by every callback in this class: {"success": true}.
     */
    private fun successCallBack(): JSONObject {
        val success = JSONObject()
        success.put("success", true)
        return success
    }

    /**
     * Failure shape: {"success": false, "error": error}.
     */
    private fun errorCallback(error: String): JSONObject {
        val errorJO = JSONObject()
        errorJO.put("success", false)
        errorJO.put("error", error)
        return errorJO
    }

    /**
     * Two lookups, tried in order. A non-empty instanceId goes straight to ACAppCache. If that
     * finds nothing, the result is null and js_identifier is not tried.
     */
    private fun getAcMicroAppByJSAPIParams(params: JSONObject?): ACMicroApp? {
        if (params == null) {
            CSLogger.warn(TAG, "getAcMicroAppByJSAPIParams params is null")
            return null
        }
        val instanceId: String = params.getString("instanceId") ?: ""
        // 有instanceId，精确查找acApp
        if (!TextUtils.isEmpty(instanceId)) {
            return ACAppCache.getAppByInstanceId(instanceId) as? ACMicroApp
        }
        // 否则按js_identifier对应的渲染实例查找acApp
        val apId = params.getString("js_identifier")
        if (!apId.isNullOrEmpty()) {
            val renderInstance = CNKPageInstanceManager.instanceManager().findRenderInstance(apId)
            if (renderInstance is CNKAppRenderInstance) {
                return ACAppCache.getAppByRenderInstance(renderInstance) as? ACMicroApp
            }
        }
        CSLogger.warn(TAG, "getAcMicroAppByJSAPIParams params is null")
        return null
    }

    /**
     * spME分流
     */
    fun isolateEvent(params: JSONObject, jsCallback: ACIJSCallback) {
        // The payload keeps type, phase and detail; detail becomes an empty JSONObject when
        // absent.
        val dataMap: MutableMap<String, Any> = mutableMapOf()
        dataMap["type"] = JSONUtils.getString(params, "type")
        dataMap["phase"] = JSONUtils.getString(params, "phase")
        dataMap["detail"] = JSONUtils.getJSONObject(params, "detail", JSONObject())
        val acApp = getAcMicroAppByJSAPIParams(params)
        // An app that cannot be found gives an empty pageId instead of failing, and the callback
        // below reports success in every case.
        val pageId = acApp?.getAppEngineId() ?: ""
        SPMIsolateSpmTracker.pageMetaTrackerGlobal(dataMap, pageId)
        jsCallback.invoke(successCallBack())
    }
}
