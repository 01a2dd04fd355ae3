/*
 * Sends monitor reports through the monitor logger's mtBizReport, always passing "cubeengine" as
 * the first argument. The two helpers first stamp appId, app_type and taskRecordId into the
 * caller's map. logErrorEvent instead forwards a ready-made B2HBizEvent and also logs it through
 * CSLogger.
 */
package com.alipay.android.phone.xriver.bundlex.track

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.framework.MpaasClassInfo

/**
 * Cube BizReport上报的辅助函数
 */
@MpaasClassInfo(ExportJarName = "api", BundleName = "multiplatform-phone-bundle2h_integration", Product = "", Level = "product")
object CommonBizReportUtils {
    /**
     * H2B查询的Code没有page
     */
    const val ERROR_CODE_NO_PAGE = "61017"

    /**
     * B2H被destroy被系统回收
     */
    const val ERROR_ACTIVITY_RESTORE = "61018"

    const val FRAMEWORK_COLD_CACHE_HIT = "61019"

    /**
     * Cube Error事件
     *
     * @param appId
     * @param failedCode
     * @param map
     * @param taskId
     */
    fun logBizReport(appId: String, failedCode: String, map: MutableMap<String, String>, taskId: String?) {
        // Changes the caller's map in place and overwrites any keys with the same names; a null
        // taskId is stored as an empty string.
        map["appId"] = appId
        map["failedCode"] = failedCode
        map["app_type"] = "bundle2.5"
        map["taskRecordId"] = taskId ?: ""
        LoggerFactory.getMonitorLogger().mtBizReport("cubeengine", failedCode, failedCode, map)
    }

    private const val CUBE_EVENT = "61020"

    /**
     * Cube事件, 统一以 CUBE_EVENT 上报
     *
     * @param appId
     * @param eventName
     * @param map
     * @param taskId
     */
    fun logCubeBizEvent(appId: String, eventName: String, map: MutableMap<String, String>, taskId: String?) {
        map["appId"] = appId
        map["eventName"] = eventName
        map["app_type"] = "bundle2.5"
        map["taskRecordId"] = taskId ?: ""
        // Every Cube event goes out under the one CUBE_EVENT code, with eventName as the third
        // argument. logBizReport instead passes failedCode in both places.
        LoggerFactory.getMonitorLogger().mtBizReport("cubeengine", CUBE_EVENT, eventName, map)
    }

    /**
     * 上报给xriver BizReport错误事件
     *
     * @param event
     */
    fun logErrorEvent(event: B2HBizEvent) {
        val logger = LoggerFactory.getMonitorLogger()
        // Uses monitorCode for both code arguments and sends params unchanged, without adding
        // appId or app_type.
        logger.mtBizReport("cubeengine", event.monitorCode, event.monitorCode, event.params)
        CSLogger.info("CommonBizReportUtils", "logErrorEvent:$event")
    }
}
