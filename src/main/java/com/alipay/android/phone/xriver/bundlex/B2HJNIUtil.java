/*
 * Static entry points that route calls and error reports to engine objects registered in
 * CKEngineManager by engine id. Module invocations are forwarded to the engine's B2HModuleManager,
 * and every failure on that route is returned as a Falcon sync JSAPI internal-error object rather
 * than thrown. Page meta updates resolve an engine id plus a page id to a B2HPageEngine and are
 * dropped if either lookup fails. Errors are wrapped in a CKException and given extra parameters,
 * then passed to the exception handler of a CKHandlerManager chosen by a config switch, and always
 * logged.
 */
package com.alipay.android.phone.xriver.bundlex;

import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.cubecore.util.CKFalconUtil;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.handler.CKErrorType;
import com.antfin.cube.platform.handler.CKException;
import com.antfin.cube.platform.handler.ICKExceptionHandler;
import com.antfin.cube.platform.proxy.CKFuncProxyManager;
import com.antfin.cube.platform.util.CKLogUtil;

import java.util.ArrayList;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HJNIUtil {
    private static String LOG_TAG = "B2HJS:B2HJNIUtil";

    public B2HJNIUtil() {
    }

    /**
     * Returns null when either id is empty, or when the registered engine is not a B2HAppEngine
     * (an unregistered id also lands here, since instanceof is false for null); otherwise whatever
     * getPage returns for the page id.
     */
    private static B2HPageEngine getPageEngine (String engineId, String pageId) {
        if (TextUtils.isEmpty(engineId) || TextUtils.isEmpty(pageId)) {
            CKLogUtil.e(LOG_TAG + "can't find match engine for id:" + engineId + ", instanceId:" + pageId);
            return null;
        }

        B2HAppEngine targetEngine = null;
        ICKEngine engine = CKEngineManager.getEngine(engineId);
        if (engine instanceof B2HAppEngine) {
            targetEngine = (B2HAppEngine) engine;
        } else {
            CKLogUtil.e(LOG_TAG + "can't find match engine for id:" + engineId);
            return null;
        }

        return targetEngine.getPage(pageId);
    }

    /**
     * Only a null engineId is rejected up front; an empty id goes on to getEngine and fails the
     * type check instead. The accepted type is B2HAppBaseEngine, which is wider than the
     * B2HAppEngine required by getPageEngine.
     */
    public static Object invokeB2HAppModule(String engineId, String moduleName, String methodName, String taskId, Object params) {
        if (engineId == null) {
            CKLogUtil.e("B2HJS", "invokeB2HModule error. cannot find appEngine");
            return CKFalconUtil.createFalconPageSyncJSAPIInternalError("cannot find appEngine");
        }

        ICKEngine engine = CKEngineManager.getEngine(engineId);
        if (!(engine instanceof B2HAppBaseEngine)) {
            CKLogUtil.e("B2HJS", "invokeB2HModule error. engine is not b2h");
            return CKFalconUtil.createFalconPageSyncJSAPIInternalError("engine is not b2h");
        }

        try {
            CKModuleManager moduleManager = ((B2HAppBaseEngine) engine).getModuleManager();
            if (moduleManager instanceof B2HModuleManager) {
                // The cast lets null through, but a params object that is not an ArrayList throws
                // ClassCastException; the catch below turns that into an error object.
                return ((B2HModuleManager) moduleManager).invokeB2HModuleMethod(engineId, moduleName, methodName, taskId, (ArrayList<Object>)params);
            } else {
                CKLogUtil.e("B2HJS", "invokeB2HModule error. moduleManager is not b2h");
                return CKFalconUtil.createFalconPageSyncJSAPIInternalError("moduleManager is not b2h");
            }
        } catch (Exception exception) {
            CKLogUtil.e("B2HJS", "invokeB2HModule error. " + exception.getMessage());
            return CKFalconUtil.createFalconPageSyncJSAPIInternalError("error. " + exception.getMessage());
        }
    }

    /**
     * Silently does nothing when the engine or page cannot be resolved.
     */
    public static void onFalconPageMetaUpdated(String engineId, String pageId, Map<String, Object> meta) {
        B2HPageEngine pageEngine = getPageEngine(engineId, pageId);
        if (null != pageEngine) {
            pageEngine.onPageMetaUpdated(meta);
        }
    }

    /**
     * errorType is used as an ordinal into CKErrorType.values(), so 0 picks the first declared
     * constant. An out-of-range value throws before anything is reported or logged.
     */
    public static void onError(int errorType, String errorMessage, String errorData, String appInstanceId, String pageInstanceId, Map<String, Object> extParams) {
        CKException exception = new CKException(CKErrorType.values()[errorType], errorMessage, errorData);
        exception.setAppInstanceId(appInstanceId);
        exception.setPageInstanceId(pageInstanceId);
        // The caller's extParams are replaced by whatever fillErrorParameter returns for this page
        // instance id.
        extParams = CKFuncProxyManager.getInstance().fillErrorParameter(pageInstanceId, extParams);
        exception.setExtParams(extParams);

        CKHandlerManager handlerManager;
        // With the config switch on, the handler manager is looked up by app instance id;
        // otherwise by the page instance id, which at this point still equals the argument.
        if (B2HConfigCacheProvider.INSTANCE.getConfigYesNo("bundle2h_fix_report_error", false)) {
            handlerManager = CKHandlerManager.getInstance(appInstanceId);
        } else {
            handlerManager = CKHandlerManager.getInstance(exception.getPageInstanceId());
        }
        if (handlerManager != null) {
            ICKExceptionHandler exceptionHandler = handlerManager.getExceptionHandler();
            // a page-scoped id in the app slot becomes the page id, and its app id is derived from it
            if (!TextUtils.isEmpty(exception.getAppInstanceId()) && exception.getAppInstanceId().startsWith("cube_pm_pid_")) {
                // The handler has already been chosen by this point, so the rewrite only changes
                // what the handler receives. Example: app id "cube_pm_pid_7" becomes page id
                // "cube_pm_pid_7" and app id "cube_pm_aid_7".
                String pageScopedId = exception.getAppInstanceId();
                exception.setPageInstanceId(exception.getAppInstanceId());
                exception.setAppInstanceId(pageScopedId.replace("cube_pm_pid_", "cube_pm_aid_"));
            }

            // With no exception handler, the error is only logged below.
            if (exceptionHandler != null) {
                exceptionHandler.error(exception);
            }
        }

        CKLogUtil.e("B2HJS", String.format(" Error occurs %s ", exception.toString()));
    }

    /**
     * Passes the lookup straight to the shared config cache.
     */
    public static String getStringConfig(String namespace, String name) {
        B2HConfigCacheProvider instance = B2HConfigCacheProvider.INSTANCE;
        return instance.getConfigStr(namespace, name);
    }
}
