/*
 * Converts card statistics between a CSStatisticsModel and a fastjson JSONObject keyed by the
 * constants below. tranformModel2JSON flattens the model and its card instance into the JSON.
 * transformJSON2Model builds a new model that takes spm, scm, entityId, spmBizCode, addManualSpm
 * and extraParams from the JSON and copies everything else from the old model. The templateId,
 * templateVersion and templateData keys are written out but never read back.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 日志工具类
 */
@MpaasClassInfo(BundleName="multiplatform-phone-bundle2h_integration", ExportJarName="api", Level="product", Product="")
public class FormatLogUtil {
    /**
     * Shared by the constructor and both methods. While it is null, every call runs its own body.
     * Otherwise PatchProxy is asked first, using the member's index string ("0", "1" or "2"), and
     * a supported result replaces the body.
     */
    public static ChangeQuickRedirect redirectTarget;
    public static final String B2H_WORKLET_FORMATLOG_KEY_SPM = "spm";
    public static final String B2H_WORKLET_FORMATLOG_KEY_SCM = "scm";
    public static final String B2H_WORKLET_FORMATLOG_KEY_ENTITY_ID = "entityId";
    public static final String B2H_WORKLET_FORMATLOG_KEY_BIZ_CODE = "spmBizCode";
    public static final String B2H_WORKLET_FORMATLOG_KEY_ADD_MANUAL_SPM = "addManualSpm";
    public static final String B2H_WORKLET_FORMATLOG_KEY_ADD_TEMPLATE_ID = "templateId";
    public static final String B2H_WORKLET_FORMATLOG_KEY_ADD_TEMPLATE_VERSION = "templateVersion";
    public static final String B2H_WORKLET_FORMATLOG_KEY_TEMPLATE_DATA = "templateData";
    public static final String B2H_WORKLET_FORMATLOG_KEY_ADD_EXTRA_PARAMS = "extraParams";

    /**
     * When PatchProxy hands back a ConstructorCode, that code runs afterSuper on the new instance;
     * otherwise construction does nothing.
     */
    public FormatLogUtil() {
        if (redirectTarget != null) {
            ConstructorCode constructorCode = PatchProxy.proxy(redirectTarget, "0");
            if (constructorCode != null) {
                constructorCode.afterSuper(this);
                return;
            }
        }
    }
    
    /**
     * 将Model转换成JSONObject
     */
    public static JSONObject tranformModel2JSON(CSStatisticsModel csModel) {
        if (redirectTarget != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(csModel, null, redirectTarget, "1",
                    CSStatisticsModel.class, JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        // csModel is dereferenced without a check, so callers must pass a model. Each string field
        // is added only when it is non-null and non-empty. For example, spm "a1.b2" with an empty
        // scm gives {"spm":"a1.b2"} and no scm key at all.
        JSONObject logInfo = new JSONObject();
        if (!TextUtils.isEmpty(csModel.getSpm())) {
            logInfo.put(B2H_WORKLET_FORMATLOG_KEY_SPM, csModel.getSpm());
        }
        if (!TextUtils.isEmpty(csModel.getScm())) {
            logInfo.put(B2H_WORKLET_FORMATLOG_KEY_SCM, csModel.getScm());
        }
        if (!TextUtils.isEmpty(csModel.getEntityId())) {
            logInfo.put(B2H_WORKLET_FORMATLOG_KEY_ENTITY_ID, csModel.getEntityId());
        }
        if (!TextUtils.isEmpty(csModel.getSpmBizCode())) {
            logInfo.put(B2H_WORKLET_FORMATLOG_KEY_BIZ_CODE, csModel.getSpmBizCode());
        }
        if (!TextUtils.isEmpty(csModel.getAddManualSpm())) {
            logInfo.put(B2H_WORKLET_FORMATLOG_KEY_ADD_MANUAL_SPM, csModel.getAddManualSpm());
        }
        // Template fields are written only when a card instance exists.
        CSCardInstance cardInstance = csModel.getCardInstance();
        if (cardInstance != null) {
            if (!TextUtils.isEmpty(cardInstance.getTemplateId())) {
                logInfo.put(B2H_WORKLET_FORMATLOG_KEY_ADD_TEMPLATE_ID, cardInstance.getTemplateId());
            }
            if (!TextUtils.isEmpty(cardInstance.getDisplayVersion())) {
                logInfo.put(B2H_WORKLET_FORMATLOG_KEY_ADD_TEMPLATE_VERSION, cardInstance.getDisplayVersion());
            }
            if (cardInstance.getTemplateData() != null) {
                // The template payload is stored as one string, not as a nested object.
                logInfo.put(B2H_WORKLET_FORMATLOG_KEY_TEMPLATE_DATA, cardInstance.getTemplateData().toString());
            }
        }
        // An empty extraParams map is still written, because only null is skipped.
        if (csModel.getExtraParams() != null) {
            logInfo.put(B2H_WORKLET_FORMATLOG_KEY_ADD_EXTRA_PARAMS, csModel.getExtraParams());
        }
        return logInfo;
    }
    
    /**
     * 将JSONObject转换成Model
     */
    public static CSStatisticsModel transformJSON2Model(CSStatisticsModel oldModel, JSONObject newModel) {
        if (redirectTarget != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { oldModel, newModel,
                    CSStatisticsModel.class, JSONObject.class, CSStatisticsModel.class }, null, redirectTarget, "2");
            if (proxyResult.isSupported) {
                return (CSStatisticsModel) proxyResult.result;
            }
        }
        // If either input is null, the result is null, not oldModel.
        if (oldModel == null || newModel == null) {
            return null;
        }
        // 判断cardInstance 中是否有worklet 的扩展字段
        CSCardInstance cardInstance = oldModel.getCardInstance();
        // Without a card instance, or with no template data, the JSON is ignored and oldModel
        // comes back unchanged.
        if (cardInstance == null) {
            CSLogger.warn("transformJSON2Model error: cardInstance is null");
            return oldModel;
        }
        org.json.JSONObject templateData = cardInstance.getTemplateData();
        if (templateData == null) {
            return oldModel;
        }
        try {
            // A JSONException is only logged; control then falls through to the rebuild below.
            org.json.JSONObject formatLogInfo = templateData.getJSONObject("formatLogInfo");
            if (formatLogInfo == null) {
                CSLogger.warn("transformJSON2Model error: formatLogInfo is null");
                return oldModel;
            }
        } catch (JSONException e) {
            CSLogger.warn("transformJSON2Model error:" + e.getMessage());
        }
        // Non-null extra values are stored as their toString form and null values are dropped. For
        // example, {"pos":3,"tag":null} becomes a map holding only pos -> "3". If the key is
        // missing, the result is an empty map, not null.
        JSONObject extraParams = newModel.getJSONObject(B2H_WORKLET_FORMATLOG_KEY_ADD_EXTRA_PARAMS);
        Map extraParamsMap = new HashMap();
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                Object value = extraParams.get(key);
                if (value != null) {
                    extraParamsMap.put(key, value.toString());
                }
            }
        }
        // Log fields come only from the JSON, so a key that is absent from newModel becomes null
        // in the result. Params, card instance, percent, log source type code, node rect and
        // action data are copied from oldModel. The result is a new model and oldModel is left
        // unchanged.
        CSStatisticsModel updatedModel = new CSStatisticsModel.Builder()
                .setSpm(newModel.getString(B2H_WORKLET_FORMATLOG_KEY_SPM))
                .setScm(newModel.getString(B2H_WORKLET_FORMATLOG_KEY_SCM))
                .setEntityId(newModel.getString(B2H_WORKLET_FORMATLOG_KEY_ENTITY_ID))
                .setSpmBizCode(newModel.getString(B2H_WORKLET_FORMATLOG_KEY_BIZ_CODE))
                .setAddMaualSpm(newModel.getString(B2H_WORKLET_FORMATLOG_KEY_ADD_MANUAL_SPM))
                .setExtraParams(extraParamsMap)
                .setParams(oldModel.getParams())
                .setCardInstance(oldModel.getCardInstance())
                .setPercent(oldModel.getPercent())
                .setLogSourceType(oldModel.getLogSourceType().getCode())
                .setRelativeNodeRect(oldModel.getRelativeNodeRect())
                .setActionData(oldModel.getActionData())
                .build();
        return updatedModel;
    }
}
