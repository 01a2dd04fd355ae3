/*
 * Forwards the cube engine's error reports to one render-level listener. The listener is set after
 * construction through setExceptionListener. Each call to error() reads the listener once, builds
 * an exception object from the engine's extra params plus four fixed keys, and hands it over.
 * Every non-null report is logged, even when no listener is set and nothing else happens.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.platform.handler.CKException;
import com.antfin.cube.platform.handler.ICKExceptionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine exception handler of an app render: each engine error becomes a CNKCubeException (code =
 * the error type's ordinal, info = its message) and goes to the render's exception listener.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKPageExceptionHandler implements ICKExceptionHandler {
    private static final String LOG_TAG = "CNKPageExceptionHandler";

    /**
     * volatile, so a listener set on one thread is seen by error() running on another.
     */
    private volatile CNKDefines.CNKExceptionListener exceptionListener;

    public void setExceptionListener(CNKDefines.CNKExceptionListener listener) {
        this.exceptionListener = listener;
    }

    @Override
    public void error(CKException exception) {
        if (exception == null) {
            return;
        }
        CSLogger.error(LOG_TAG, "engine error: " + exception);
        // Read once into a local, so a concurrent setExceptionListener(null) between the check and
        // the call cannot cause a NullPointerException.
        CNKDefines.CNKExceptionListener listener = exceptionListener;
        if (listener == null) {
            return;
        }
        CNKDefines.CNKCubeException cubeException = new CNKDefines.CNKCubeException();
        // errorType keeps its default when the engine gives no type; for example, an enum constant
        // with ordinal 2 is sent as 2.
        if (exception.getErrorType() != null) {
            cubeException.errorType = exception.getErrorType().ordinal();
        }
        cubeException.info = exception.getErrorMessage();
        Map<String, Object> params = new HashMap<>();
        if (exception.getExtParams() != null) {
            params.putAll(exception.getExtParams());
        }
        // These four keys are written after the extParams copy, so they replace any engine entries
        // with the same names.
        params.put("renderType", "cubePage");
        params.put("errorData", exception.getErrorData());
        params.put("appInstanceId", exception.getAppInstanceId());
        params.put("pageInstanceId", exception.getPageInstanceId());
        cubeException.params = params;
        // A failing listener is logged and swallowed, so its exception never propagates back into
        // the engine's error path.
        try {
            listener.onException(cubeException);
        } catch (Throwable e) {
            CSLogger.error(LOG_TAG, e);
        }
    }
}
