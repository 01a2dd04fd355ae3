// Stand-in for the card SDK's CSLogger: keeps the log lines in memory and prints them with a prefix.
package com.alipay.mobile.antcardsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSLogger {
    private static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());

    public static void debug(String msg) {
        log("D", null, msg);
    }

    public static void info(String msg) {
        log("I", null, msg);
    }

    public static void info(String tag, String msg) {
        log("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        log("W", tag, msg);
    }

    public static void error(String msg) {
        log("E", null, msg);
    }

    public static void error(Throwable t) {
        log("E", null, String.valueOf(t));
    }

    public static void error(String msg, Throwable t) {
        log("E", null, msg + " " + t);
    }

    private static void log(String level, String tag, String msg) {
        String line = level + "/" + (tag == null ? "CardSDK" : tag) + ": " + msg;
        LINES.add(line);
        System.out.println("[CSLogger] " + line);
    }
}
