// Stand-in for the host's TraceLogger: keeps and prints each trace line.
package com.alipay.mobile.common.logging.api.trace;

import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLogger {
    private void log(String level, String tag, String msg, Throwable t) {
        String line = level + "/" + tag + ": " + msg;
        if (t != null) {
            line += "\n" + Log.getStackTraceString(t);
        }
        LoggerFactory.record("trace", line);
    }

    public void verbose(String tag, String msg) {
        log("V", tag, msg, null);
    }

    public void debug(String tag, String msg) {
        log("D", tag, msg, null);
    }

    public void info(String tag, String msg) {
        log("I", tag, msg, null);
    }

    public void warn(String tag, String msg) {
        log("W", tag, msg, null);
    }

    public void warn(String tag, Throwable t) {
        log("W", tag, String.valueOf(t), t);
    }

    public void error(String tag, String msg) {
        log("E", tag, msg, null);
    }

    public void error(String tag, Throwable t) {
        log("E", tag, String.valueOf(t), t);
    }

    public void error(String tag, String msg, Throwable t) {
        log("E", tag, msg, t);
    }
}
