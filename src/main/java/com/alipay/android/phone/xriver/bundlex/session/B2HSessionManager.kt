/*
 * Process-wide registry of B2HSession objects keyed by card business code. Each method takes the
 * lock on this object, so a put or remove never interleaves with the engine-id scan in
 * findSessionByEngineId.
 */
package com.alipay.android.phone.xriver.bundlex.session

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * 以cardBizCode管理B2HSession
 */
@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
object B2HSessionManager {
    private val b2HSessionCardBizCodeMap: ConcurrentMap<String, B2HSession> = ConcurrentHashMap();

    const val TAG = "B2HSessionManager";

    /**
     * 以 cardBizCode 为键，执行新增操作。
     * 同一 cardBizCode 已有的 B2HSession 会被覆盖。
     */
    fun putB2HSession(cardBizCode: String, b2hSession: B2HSession) {
        return synchronized(this) {
            CSLogger.info(TAG, "putB2HSession cardBizCode: $cardBizCode")
            // A second put with the same code replaces the earlier session without calling
            // sessionDestroy on it.
            b2HSessionCardBizCodeMap[cardBizCode] = b2hSession;
        }
    }

    /**
     * 通过特殊的cardBizCode找到其对应的 B2HSession
     */
    fun findB2HSessionByCardBizCode(cardBizCode: String): B2HSession? {
        return synchronized(this) {
            b2HSessionCardBizCodeMap[cardBizCode];
        }
    }

    /**
     * 删除cardBizCode对应的 B2HSession
     */
    fun removeB2HSession(cardBizCode: String) {
        return synchronized(this) {
            CSLogger.info(TAG, "removeB2HSession cardBizCode: $cardBizCode");
            b2HSessionCardBizCodeMap.remove(cardBizCode);
        }
    }

    /**
     * 根据engineId找到 对应的 B2HSession（有多个时取最后一个）
     */
    fun findSessionByEngineId(engineId: String): B2HSession? {
        return synchronized(this) {
            var targetSession: B2HSession? = null;
            // Scans every entry and keeps overwriting the result, so with several matches the
            // entry visited last wins. ConcurrentHashMap iteration order is not insertion order,
            // so which match that is isn't fixed; no match gives null.
            b2HSessionCardBizCodeMap.forEach {
                if (it.value.getEngineId() == engineId) {
                    targetSession = it.value;
                }
            }
            targetSession
        }
    }
}
