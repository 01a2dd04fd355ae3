/*
 * Formats card statistics logs for the page container, using a script worklet when possible and
 * falling back to the container's own formatter. autoLog turns automatic logging on. formatLog
 * first returns the model untouched when it has a card instance without template data. Otherwise,
 * if the app enables worklet functions and both a render and an onCardUEPEvent bridge exist, it
 * converts the model to JSON, calls the worklet synchronously and merges the returned JSON back
 * into the model. A missing piece, a null result or any exception sends the model to
 * downgradeFormatLog instead.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionBridge;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.FormatLogUtil;
import com.alipay.android.phone.xriver.bundlex.utils.WorkletUtil;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.model.CSStatisticsModel;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGAPageContainer$5 implements CSAutoLogHandler {
    public static ChangeQuickRedirect $redirectTarget;
    final CSGAPageContainer pageContainer;

    public CSGAPageContainer$5(CSGAPageContainer container) {
        super();
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{container});
            if (code != null) {
                this.pageContainer = (CSGAPageContainer) code.getFieldValue(0);
                code.afterSuper(this);
                return;
            }
        }
        this.pageContainer = container;
    }

    @Override // com.alipay.mobile.antcardsdk.api.CSAutoLogHandler
    public boolean autoLog() {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, changeQuickRedirect, "1", boolean.class);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // Without a patch, automatic logging is always on.
        return true;
    }

    @Override // com.alipay.mobile.antcardsdk.api.CSAutoLogHandler
    public CSStatisticsModel formatLog(CSStatisticsModel model) {
        ChangeQuickRedirect changeQuickRedirect = $redirectTarget;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(model, this, changeQuickRedirect, "2", CSStatisticsModel.class, CSStatisticsModel.class);
            if (proxyResult.isSupported) {
                return (CSStatisticsModel) proxyResult.result;
            }
        }
        // A model with no card instance at all does not take this early return; it goes on to be
        // formatted.
        if (model.getCardInstance() != null && model.getCardInstance().getTemplateData() == null) {
            return model;
        }
        // Worklet formatting is off for this app, so the container's own formatter handles the
        // model.
        if (!this.pageContainer.mApp.enableWorkletFunction) {
            return this.pageContainer.downgradeFormatLog(model);
        }
        CNKAppRender appRender = this.pageContainer.getAppRender();
        if (appRender == null) {
            CSLogger.warn("CSGAPageContainer", "worklet render is null");
            return this.pageContainer.downgradeFormatLog(model);
        }
        // Looks up the worklet function named onCardUEPEvent and expects a JSONObject result.
        WorkletFunctionBridge bridger = WorkletUtil.getWorkletBridge4Api(appRender, "onCardUEPEvent", JSONObject.class);
        if (bridger == null) {
            CSLogger.warn("CSGAPageContainer", "worklet bridge is null");
            return this.pageContainer.downgradeFormatLog(model);
        }
        try {
            // Blocks the calling thread until the worklet returns. A result that is not a
            // JSONObject fails the cast and ends up in the catch below.
            JSONObject transformedModel = (JSONObject) bridger.invokeSync(FormatLogUtil.tranformModel2JSON(model));
            if (transformedModel == null) {
                CSLogger.warn("CSGAPageContainer", "worklet res is null");
                return this.pageContainer.downgradeFormatLog(model);
            }
            return FormatLogUtil.transformJSON2Model(model, transformedModel);
        } catch (Exception e) {
            CSLogger.warn("CSGAPageContainer", "worklet res is not json");
            return this.pageContainer.downgradeFormatLog(model);
        }
    }
}
