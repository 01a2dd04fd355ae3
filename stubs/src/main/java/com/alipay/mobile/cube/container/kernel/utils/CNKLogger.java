// Stand-in for the container kernel's CNKLogger: keeps what it is given and prints it.
package com.alipay.mobile.cube.container.kernel.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CNKLogger {
    private static final List<String> LOGS = Collections.synchronizedList(new ArrayList<>());

    public static void error(String tag, Throwable t) {
        String line = "E/" + tag + ": " + t;
        LOGS.add(line);
        System.out.println("[CNKLogger] " + line);
    }
}
