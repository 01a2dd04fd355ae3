/*
 * Builds one element record per engine log. Both from overloads convert the log's spm params to a
 * string map, then pass it with the engine's own getters to create, which fills the remaining
 * fields the same way for exposures and clicks. Exposures carry the visible share from
 * CNKAppRenderInstance.calculatePercent; clicks always carry 0.
 */
package com.alipay.android.phone.xriver.bundlex.track.pagemonitor

import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance
import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.cubecore.api.CKFalconPageEventLog
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog

/**
 * One element exposure or click, in the form the isolated SPM tracker turns into a torch model.
 * The page token ("spmPageToken"), biz code ("bizCode"), text, entity id and state travel in the
 * element's spm params; everything else comes from the engine's log getters.
 */
@MpaasClassInfo(ExportJarName = "api", Product = "", Level = "product", BundleName = "multiplatform-phone-bundle2h_integration")
data class ElementLogInfo(
    val spmId: String?,
    val pageHash: String?,
    val scmId: String?,
    val xPath: String?,
    val target: String?,
    val text: String?,
    val entityId: String?,
    val state: String?,
    val params: Map<String?, String?>,
    val extrParam4: Map<String?, String?>,
    val percent: Float,
    val timestamp: Long,
    val addManualSpm: Boolean,
    val spmBizCode: String?,
    val sourceType: ElementLogInfoSourceType
) {
    enum class ElementLogInfoSourceType {
        EXPOSURE, CLICK
    }

    companion object {
        private const val KEY_BIZ_CODE = "bizCode"
        private const val KEY_TEXT = "text"
        private const val KEY_ENTITY_ID = "entityId"
        private const val KEY_STATE = "state"

        fun from(log: CKFalconPageExposureLog): ElementLogInfo {
            // spmParams that are not a map give an empty map, which leaves text, entity id, state,
            // biz code and page hash null.
            val params = toStringMap(log.spmParams as? Map<*, *>)
            return create(
                log.getSpmId(), log.getScmId(), log.getxPath(), log.getTarget()?.toString(), params,
                CNKAppRenderInstance.calculatePercent(log.getVisiableFrame(), log.getOriginWidth(), log.getOriginHeight()),
                ElementLogInfoSourceType.EXPOSURE
            )
        }

        fun from(log: CKFalconPageEventLog): ElementLogInfo {
            val params = toStringMap(log.spmParams as? Map<*, *>)
            return create(
                log.getSpmId(), log.getScmId(), log.getxPath(), log.getTarget()?.toString(), params,
                0f, ElementLogInfoSourceType.CLICK
            )
        }

        private fun create(
            spmId: String?, scmId: String?, xPath: String?, target: String?,
            params: Map<String?, String?>, percent: Float, sourceType: ElementLogInfoSourceType
        ): ElementLogInfo {
            // The log's own spm id wins, and the params are consulted only when it is null or
            // empty; the timestamp is the moment the record is built, not a time read from the
            // log, and every record is marked as a manual spm.
            return ElementLogInfo(
                spmId = if (spmId.isNullOrEmpty()) params[SPMIsolateSpmTracker.SPM_PARAMS_KEY_SPM_ID] else spmId,
                pageHash = params[SPMIsolateSpmTracker.SPM_PARAMS_KEY_PAGE_TOKEN],
                scmId = scmId,
                xPath = xPath,
                target = target,
                text = params[KEY_TEXT],
                entityId = params[KEY_ENTITY_ID],
                state = params[KEY_STATE],
                params = params,
                extrParam4 = emptyMap(),
                percent = percent,
                timestamp = System.currentTimeMillis(),
                addManualSpm = true,
                spmBizCode = params[KEY_BIZ_CODE],
                sourceType = sourceType
            )
        }

        private fun toStringMap(raw: Map<*, *>?): Map<String?, String?> {
            val ret = LinkedHashMap<String?, String?>()
            // Keys and values are turned into strings, nulls stay null and the source order is
            // kept; for example {1=2} becomes {"1"="2"}, and two keys with the same text keep the
            // later value.
            raw?.forEach { (k, v) -> ret[k?.toString()] = v?.toString() }
            return ret
        }
    }
}
