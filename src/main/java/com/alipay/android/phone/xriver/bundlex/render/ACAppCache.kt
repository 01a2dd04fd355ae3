/*
 * Process-wide, thread-safe map from engine id to micro app. Callers register apps with setApp and
 * remove them with removeApp; lookups accept an engine id directly, a render instance, or a page
 * instance id resolved through CNKPageInstanceManager.
 */
package com.alipay.android.phone.xriver.bundlex.render

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance
import com.alipay.mobile.framework.MpaasClassInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Running micro apps keyed by the engine id of their app render. Page instances find their app
 * through their render instance's CNKAppRender.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object ACAppCache {
    private const val TAG = "ACAppCache"

    private val apps = ConcurrentHashMap<String, ACMicroAppInterface>()

    fun setApp(engineId: String?, app: ACMicroAppInterface?) {
        // Null or empty ids and null apps are dropped, since ConcurrentHashMap takes no null keys
        // or values; a second app for the same id replaces the first.
        if (engineId.isNullOrEmpty() || app == null) {
            CSLogger.warn(TAG, "setApp ignored, engineId: $engineId, app: $app")
            return
        }
        apps[engineId] = app
    }

    fun getApp(engineId: String?): ACMicroAppInterface? {
        if (engineId.isNullOrEmpty()) {
            return null
        }
        return apps[engineId]
    }

    /**
     * A page instance id leads to its render instance, whose app render's engine id keys the app.
     * An id that is itself an engine id is answered directly.
     */
    fun getAppByInstanceId(instanceId: String?): ACMicroAppInterface? {
        if (instanceId.isNullOrEmpty()) {
            return null
        }
        val renderInstance = CNKPageInstanceManager.instanceManager().findRenderInstance(instanceId)
        // The render-instance route is tried first, and the id is used as an engine id only when
        // that route yields nothing.
        return getAppByRenderInstance(renderInstance) ?: getApp(instanceId)
    }

    fun getAppByRenderInstance(renderInstance: CNKRenderInstance?): ACMicroAppInterface? {
        // A null render instance, a null render or a render of another type all give null.
        val render = renderInstance?.getRender() as? CNKAppRender ?: return null
        return getApp(render.getEngineId())
    }

    fun removeApp(engineId: String?): ACMicroAppInterface? {
        if (engineId.isNullOrEmpty()) {
            return null
        }
        // Returns the app that was removed, or null if none was stored.
        return apps.remove(engineId)
    }
}
