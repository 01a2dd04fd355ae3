// Stand-in for the rendering engine's logger: keeps each line in memory and prints it with a "[cube-log]" prefix.
package com.antfin.cube.platform.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CKLogUtil {
    public enum LogTitle { nativeAPI }

    private static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());

    private CKLogUtil() {
    }

    public static List<String> getLines() {
        return LINES;
    }

    private static void log(String level, String tag, String msg) {
        String line = level + " " + (tag == null ? "" : tag + " ") + msg;
        LINES.add(line);
        System.out.println("[cube-log] " + line);
    }

    public static void i(String msg) {
        log("I", null, msg);
    }

    public static void i(String tag, String msg) {
        log("I", tag, msg);
    }

    public static void i(LogTitle title, String msg) {
        log("I", String.valueOf(title), msg);
    }

    public static void e(String msg) {
        log("E", null, msg);
    }

    public static void e(String tag, String msg) {
        log("E", tag, msg);
    }

    public static void e(String msg, Throwable t) {
        log("E", null, msg + " " + t);
    }
}
