/*
 * Turns page metadata and element log lists into UepEventModel objects and commits them through
 * TorchCustomEventManager as page, exposure or click events. Exposure and click both run through
 * formatTorchModel, which drops entries that lack a biz code. Page metadata goes to the
 * companion's pageMetaTrackerGlobal. It keeps a map, shared by every instance, from page token to
 * the event builder of each page in the "start" or "update" phase, and removes the entry on "end".
 * flushAllPageEventOnAppDestroy later commits an "end" event for any pages of an app instance
 * still left in that map.
 */
package com.alipay.android.phone.xriver.bundlex.track.pagemonitor

import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.torchlog.core.customtorch.TorchCustomEventManager
import com.alipay.android.phone.torchlog.core.customtorch.UepEventModel
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog
import java.util.concurrent.ConcurrentHashMap

@MpaasClassInfo(ExportJarName = "api", Product = "", Level = "product", BundleName = "multiplatform-phone-bundle2h_integration")
class SPMIsolateSpmTracker : SPMTracker {
    /**
     * Delegates to the companion so that every tracker instance reads and writes the same page
     * cache.
     */
    override fun onPageMetaTracker(pageMeta: Map<String, Any>, appInstanceId: String) {
        pageMetaTrackerGlobal(pageMeta, appInstanceId)
    }

    override fun onViewExposure(elementLogInfoList: List<ElementLogInfo>) {
        CSLogger.info(TAG, "onViewExposure $elementLogInfoList")
        formatTorchModel(elementLogInfoList).forEach({m ->
            CSLogger.info(TAG, "onViewExposure ${m.spm}")
            TorchCustomEventManager.instance().commitExposureEvent(m)
        })
    }

    override fun onViewClick(elementLogInfos: ArrayList<ElementLogInfo>) {
        CSLogger.info(TAG, "onViewClick $elementLogInfos")
        formatTorchModel(elementLogInfos).forEach({m ->
            CSLogger.info(TAG, "onViewClick ${m.spm}")
            TorchCustomEventManager.instance().commitClickEvent(m)
        })
    }

    /**
     * Each element becomes one model with page type "native" and techType "card". One sdkParams
     * map is passed to every builder created in a single call.
     */
    private fun formatTorchModel(infos: List<ElementLogInfo>): MutableList<UepEventModel> {
        val ret = mutableListOf<UepEventModel>()
        if (infos.isNotEmpty()) {
            val sdkParams: MutableMap<String, String?> = linkedMapOf()
            sdkParams["techType"] = "card"
            infos.forEach({
                val builder = UepEventModel.Builder()
                        .setPageType("native")
                        .setSDKParams(sdkParams)
                        .setSpm(it.spmId)
                        .setPageHash(it.pageHash)
                        .setParams(it.params + it.extrParam4)
                        .setScm(it.scmId)
                        .setXpath(it.xPath)
                        .setTarget(it.target)
                        .setPercent((it.percent * 100).toInt())
                        .setText(it.text)
                        .setTimestamp(it.timestamp)
                        .setEntityId(it.entityId)
                        .setBizCode(it.spmBizCode)
                        .setAddManualSpm(it.addManualSpm)

                // Only entries whose source type is EXPOSURE carry a state, so click models are
                // built without one.
                if (it.sourceType == ElementLogInfo.ElementLogInfoSourceType.EXPOSURE) {
                    builder.setState(it.state)
                }

                // Entries with a null or empty biz code are logged and skipped, so the result can
                // be shorter than the input or empty.
                if (it.spmBizCode.isNullOrEmpty()) {
                    CSLogger.error(TAG, "formatTorchModel spmBizCode is empty $it")
                } else {
                    val model = builder.build()
                    ret.add(model)
                }
            })
        }
        return ret
    }

    companion object {
        private val TAG = "SPMIsolateSpmTracker"

        /**
         * Keyed by page hash, which comes from the detail's pageToken. Each entry holds the
         * builder and app instance id of a page that has started or updated but not yet ended.
         */
        private val pageTokenExposureMap = ConcurrentHashMap<String, PageMetaTrackerData>()

        val SPM_PARAMS_KEY_PAGE_TOKEN = "spmPageToken"
        val SPM_PARAMS_KEY_SPM_ID = "spmId"

        fun pageMetaTrackerGlobal(pageMeta: Map<String, Any>, appInstanceId: String?) {
            CSLogger.info(TAG, "onPageMetaTracker $pageMeta appInstanceId $appInstanceId")
            val sdkParams: MutableMap<String, String?> = linkedMapOf()
            sdkParams["techType"] = "card"
            val builder = UepEventModel.Builder()
                    .setPageType("native")
                    .setSDKParams(sdkParams)

            // Without a JSON detail that has a non-empty bizCode, nothing is cached or committed.
            if (pageMeta["detail"] !is JSONObject) {
                CSLogger.error(TAG, "detail is not json not spm isolate")
                return
            }

            val detail = pageMeta["detail"] as JSONObject
            if (JSONUtils.getString(detail, "bizCode", "") == "") {
                CSLogger.error(TAG, "detail-bizCode is empty not json not spm isolate")
                return
            }

            // A missing spmId or pageToken becomes an empty string, and an empty token is still
            // used as a cache key.
            builder.setSpm(detail["spmId"] as? String ?: "")
            builder.setPageHash(detail["pageToken"] as? String ?: "")

            val spmParam = JSONUtils.getJSONObject(detail, "spmParam", JSONObject())
            // Every spmParam value is stringified, so a number 3 becomes "3".
            val params = spmParam.mapValues { it.value.toString() }.toMutableMap<String?, String?>()
            val bizCode = detail["bizCode"] as? String ?: ""
            builder.setBizCode(bizCode)
            builder.setParams(params)

            val pageState = pageMeta["phase"] as? String ?: ""
            builder.setState(pageState)

            val model = builder.build()

            CSLogger.info(TAG, "onPageMetaTracker page $pageState on $appInstanceId ${model.pageHash}")
            // push page state to cache
            val isUpdate = pageState.equals("update", true)
            if (pageState.equals("start", true) || isUpdate) {
                // With no app instance id, the page cannot be flushed when its app is destroyed,
                // so it is not cached, though its event is still committed.
                if (!appInstanceId.isNullOrEmpty()) {
                    pageTokenExposureMap[model.pageHash] = PageMetaTrackerData(builder, appInstanceId, model.pageHash, pageState)
                }
            } else if (pageState.equals("end", true)) {
                // remove page state from cache
                pageTokenExposureMap.remove(model.pageHash)
            }

            // An "update" only refreshes the cache. "start", "end" and any other phase go on to
            // commit a page event.
            if (isUpdate) {
                return
            }

            CSLogger.info(TAG, "onPageMetaTracker end ${model.spm}")
            TorchCustomEventManager.instance().commitPageEvent(model)
        }

        // commits an "end" page event for every cached page of the given app instance
        fun flushAllPageEventOnAppDestroy(appInstanceId: String) {
            // Matching keys are collected first and removed in a second pass. If a concurrent
            // "end" already removed a key, remove returns null and no second end event is
            // committed.
            val removeIds = mutableListOf<String>()

            pageTokenExposureMap.forEach({
                if (it.value.appInstanceId == appInstanceId) {
                    CSLogger.info(TAG, "flushAllPageEventOnAppDestroy flush token ${it.key} on $appInstanceId")
                    removeIds.add(it.key)
                }
            })

            removeIds.forEach({
                pageTokenExposureMap.remove(it)?.let { data ->
                    CSLogger.info(TAG, "flushAllPageEventOnAppDestroy flush on $appInstanceId")

                    // The cached builder keeps its spm, page hash, biz code and params, so only
                    // the state changes to "end" before building.
                    TorchCustomEventManager.instance().commitPageEvent(data.eventModelBuilder.setState("end").build())
                }
            })
        }

        /**
         * Maps one ElementLogInfo per exposure log, keeping the input order.
         */
        fun toIsolateElementLogInfo(exposureLog: List<CKFalconPageExposureLog>): List<ElementLogInfo> {
            return exposureLog.map {
                ElementLogInfo.from(it)
            }
        }
    }
}
