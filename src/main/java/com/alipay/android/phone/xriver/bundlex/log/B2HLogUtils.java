/*
 * The static entry point for the bridge's diagnostic logging. The two isXxxEnabled checks read
 * config switches and fall back to false on any failure, so a switch lookup never breaks a caller.
 * The logAPICall* methods build and emit a line at once. The createConnection*Log methods instead
 * return a builder that the caller can extend, then build and emit itself. All output goes through
 * info or error under one tag.
 */
package com.alipay.android.phone.xriver.bundlex.log;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * JS API call logs and resource connection logs, each behind its own config switch. Callers check
 * the switch before building a log; the lines go out through CSLogger.
 */
@MpaasClassInfo(ExportJarName="api",Product="",Level="product",BundleName="multiplatform-phone-bundle2h_integration")
public final class B2HLogUtils {
    private static final String LOG_TAG = "B2HLog";

    private B2HLogUtils() {
    }

    /**
     * Any throwable from the switch lookup is logged as a warning and treated as the switch being
     * off.
     */
    public static boolean isAPILogEnabled() {
        try {
            return SwitchUtils.enableB2HLog4API();
        } catch (Throwable e) {
            CSLogger.warn(LOG_TAG, e);
            return false;
        }
    }

    public static boolean isConnectionLogEnabled() {
        try {
            return SwitchUtils.enableB2HLog4Connection();
        } catch (Throwable e) {
            CSLogger.warn(LOG_TAG, e);
            return false;
        }
    }

    /**
     * Null-safe toString that never throws: null gives "null", a failing toString gives a short note.
     */
    public static String safeToString(Object obj) {
        if (obj == null) {
            return "null";
        }
        try {
            // String.valueOf calls the object's own toString, which may throw. Catching Throwable
            // keeps logging from failing the caller; for example, a toString throwing
            // IllegalStateException yields "<toString failed: IllegalStateException>".
            return String.valueOf(obj);
        } catch (Throwable e) {
            return "<toString failed: " + e.getClass().getSimpleName() + ">";
        }
    }

    /**
     * Emits at info level right away; no switch is consulted here.
     */
    public static void logAPICallStart(String instanceId, String groupId, B2HAPILog.APILogType apiType,
                                       String api, B2HAPILog.CallType callType, String params) {
        info(new B2HAPILog("start", instanceId, groupId, apiType, api, callType)
                .addPair("params", params).buildLogMessage());
    }

    public static void logAPICallSuccess(String instanceId, String groupId, B2HAPILog.APILogType apiType,
                                         String api, B2HAPILog.CallType callType, String result, boolean keepAlive) {
        info(new B2HAPILog("success", instanceId, groupId, apiType, api, callType)
                .addPair("result", result).addPair("keepAlive", String.valueOf(keepAlive)).buildLogMessage());
    }

    /**
     * Unlike the start and success lines, the error line goes out at error level.
     */
    public static void logAPICallError(String instanceId, String groupId, B2HAPILog.APILogType apiType,
                                       String api, B2HAPILog.CallType callType, String result, String errorMessage) {
        error(new B2HAPILog("error", instanceId, groupId, apiType, api, callType)
                .addPair("result", result).addPair("error", errorMessage).buildLogMessage());
    }

    public static B2HConnectionLog.Builder createConnectionStartLog(String instanceId, String groupId, String url,
                                                                    B2HConnectionLog.Type type, Map<String, String> extra) {
        return createConnectionLog("start", instanceId, groupId, url, type, extra);
    }

    public static B2HConnectionLog.Builder createConnectionSuccessLog(String instanceId, String groupId, String url,
                                                                      B2HConnectionLog.Type type, Map<String, String> extra) {
        return createConnectionLog("success", instanceId, groupId, url, type, extra);
    }

    /**
     * The error message is added after the extra pairs, so an "error" key in extra is overwritten
     * but keeps its earlier position in the line.
     */
    public static B2HConnectionLog.Builder createConnectionErrorLog(String instanceId, String groupId, String url,
                                                                    B2HConnectionLog.Type type, Map<String, String> extra,
                                                                    String errorMessage) {
        return createConnectionLog("error", instanceId, groupId, url, type, extra).addPair("error", errorMessage);
    }

    /**
     * Copies extra entry by entry through Builder.addPair, so null keys in extra are dropped. A
     * null extra map adds nothing.
     */
    private static B2HConnectionLog.Builder createConnectionLog(String phase, String instanceId, String groupId, String url,
                                                                B2HConnectionLog.Type type, Map<String, String> extra) {
        B2HConnectionLog.Builder builder = new B2HConnectionLog.Builder(phase, instanceId, groupId, url, type);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                builder.addPair(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    public static void info(String message) {
        CSLogger.info(LOG_TAG, message);
    }

    public static void error(String message) {
        CSLogger.error(LOG_TAG, message);
    }
}
