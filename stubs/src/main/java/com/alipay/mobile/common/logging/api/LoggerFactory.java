// Stand-in for the host's LoggerFactory: hands out loggers that keep what they get in memory and print it.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class LoggerFactory {
    private static final int MAX_RECORDS = 20000;
    private static final Deque<String> RECORDS = new ArrayDeque<>();
    private static final TraceLogger TRACE = new TraceLogger();
    private static final MonitorLogger MONITOR = new MonitorLogger();
    private static final BehavorLogger BEHAVOR = new BehavorLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    /** Keeps one line (the most recent ones) and prints it with the kind as prefix. */
    public static void record(String kind, String line) {
        String text = "[" + kind + "] " + line;
        synchronized (RECORDS) {
            RECORDS.addLast(text);
            if (RECORDS.size() > MAX_RECORDS) {
                RECORDS.removeFirst();
            }
        }
        System.out.println(text);
    }

    /** What the loggers were given so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
