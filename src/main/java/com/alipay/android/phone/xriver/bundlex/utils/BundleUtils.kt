/*
 * Reads launch data from an Android Bundle of scene parameters. Part of that data comes from a
 * JSON string stored in the Bundle under "externalThrough", which getExternalThoughObject parses
 * for the other lookups. Another method reads a flag from the bundle.json entry of an unpacked
 * package. The string lookups return an empty string, not null, when data is missing or does not
 * match.
 */
package com.alipay.android.phone.xriver.bundlex.utils

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.ariver.kernel.common.utils.JSONUtils.getBoolean
import com.alibaba.ariver.kernel.common.utils.JSONUtils.getJSONObject
import com.alibaba.ariver.kernel.common.utils.JSONUtils.getString
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.xriver.bundlex.render.ACPkg
import com.alipay.mobile.framework.MpaasClassInfo

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
object BundleUtils {

    private const val LOG_TAG = "BundleUtils"

    fun enableSpmIsolation(pkg: ACPkg?): Boolean {
        // A null package, a null unpack result or a missing bundle.json entry all give false. The
        // entry must be a JSONObject for the cast below to succeed.
        if (pkg?.unTarResult?.containsKey("bundle.json") != true) {
            CSLogger.warn(LOG_TAG, "enableSpmIsolation pkg is null")
            return false
        }
        return getBoolean(pkg?.unTarResult?.get("bundle.json") as JSONObject, "spmIsolation", false).also {
            CSLogger.warn(LOG_TAG, "enableSpmIsolation from bundle.json $it")
        }
    }

    /**
     * nfc场景分享token
     */
    fun getNFCLinkToken(sceneParams: Bundle?): String {
        // A missing, null or empty token gives "".
        val nfcLinkToken = sceneParams?.getString("__nfc_link_token__")
        if (!nfcLinkToken.isNullOrEmpty()) {
            return nfcLinkToken
        }
        return ""
    }

    /**
     * A non-empty value stored directly in sceneParams wins over externalThrough. For example,
     * {a:"1", externalThrough:'{"a":"2"}'} gives "1". If a is absent, the same input gives "2",
     * and "" if neither holds it.
     */
    fun getValueFromSceneParamsAndExternalThrough(sceneParams: Bundle?, key: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }

        val valueInSceneParams  = sceneParams?.getString(key)
        val externalThrough = getExternalThoughObject(sceneParams)


        return if (!TextUtils.isEmpty(valueInSceneParams)) {
            valueInSceneParams ?: ""
        }
        else {
            getString(externalThrough, key, "")
        }
    }

    /**
     * nfc场景信息
     */
    fun getNFCStartInfo(sceneParams: Bundle?): String {
        // Returns early when there is no externalThrough string, before any JSON parsing.
        if (TextUtils.isEmpty(sceneParams?.getString("externalThrough"))) {
            return ""
        }
        val externalThrough = getExternalThoughObject(sceneParams)

        // 容错
        val nfcLogInfo = getJSONObject(externalThrough, "nfcLogInfo", null) ?: return ""
        val scenePayLinkInfo = getJSONObject(externalThrough, "scenePayLinkInfo", null) ?: return ""

        // All three scene fields must match exactly (NFC, SCENE_PAY, NFC_TAG_MEAL); any mismatch
        // gives "".
        val bizScene = getString(scenePayLinkInfo, "bizScene", "")
        if (!TextUtils.equals(bizScene, "NFC")) {
            return ""
        }

        val bizProduct = getString(scenePayLinkInfo, "bizProduct", "")
        if (!TextUtils.equals(bizProduct, "SCENE_PAY")) {
            return ""
        }

        val subBizScene = getString(scenePayLinkInfo, "subBizScene", "")
        if (!TextUtils.equals(subBizScene, "NFC_TAG_MEAL")) {
            return ""
        }

        val nfcStartTime = getString(nfcLogInfo, "nfc_start_time", "")
        val isVeryCodeStart = getString(nfcLogInfo, "nfc_cold_start", "")

        // For example, nfc_cold_start "1" and nfc_start_time "123" give "NFC_TAG_MEAL|1|123".
        // Missing log fields become empty slots, as in "NFC_TAG_MEAL||".
        return String.format("%s|%s|%s", subBizScene, isVeryCodeStart, nfcStartTime)
    }

    /**
     * 解析externalThrough参数
     */
    fun getExternalThoughObject(sceneParams: Bundle?): JSONObject? {
        val externalThroughStr = sceneParams?.getString("externalThrough")
        if (TextUtils.isEmpty(externalThroughStr)) {
            return null
        }
        return JSONUtils.parseObject(externalThroughStr)
    }

    /**
     * whiteList不为空时，按whiteList中的key从sceneParamsBundle取出对应字段放入filterBundlePackage,
     * sceneParamsBundle为空或者whiteList为空不处理。value为String、Int、Boolean、Float、Long类型，否则不处理
     * @param sceneParamsBundle : 自定义参数
     * @param whiteList : 白名单
     * @return 返回filter的结果
     */
    fun filterSceneParams(sceneParamsBundle: Bundle?, whiteList: JSONArray?): JSONObject {
        // A new object is built on each call and is returned even when nothing passes the filter.
        val filterBundlePackage = JSONObject()


        if (whiteList?.isNotEmpty() != true || sceneParamsBundle == null) {
            return filterBundlePackage
        }

        // Any Throwable stops the loop, but the entries copied before it stay in the result.
        try {
            val size = whiteList.size
            for (i in 0 until size) {
                val tempKey = whiteList.getString(i)
                // containsKey is true even for a key mapped to null. A null value then falls to
                // the unsupported branch and is logged, not stored. A whitelist key listed twice
                // just writes the same entry again.
                if (sceneParamsBundle.containsKey(tempKey)) {
                    val tempValue = sceneParamsBundle.get(tempKey)
                    if (tempValue is String) {
                        filterBundlePackage[tempKey] = tempValue
                    } else if (tempValue is Int) {
                        filterBundlePackage[tempKey] = tempValue
                    } else if (tempValue is Boolean) {
                        filterBundlePackage[tempKey] = tempValue
                    } else if (tempValue is Float) {
                        filterBundlePackage[tempKey] = tempValue
                    } else if (tempValue is Long) {
                        filterBundlePackage[tempKey] = tempValue
                    } else {
                        // Double, arrays, nested Bundles and other types are left out of the
                        // result.
                        CSLogger.warn(LOG_TAG, "filterBundle value is not supported")
                    }
                }
            }
        } catch (t: Throwable) {
            CSLogger.error(LOG_TAG, "filterBundle error:" + t.message)
        }
        return filterBundlePackage
    }
}
