// Stand-in for the host container's executors: one shared scheduled pool.
package com.alibaba.ariver.kernel.common.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ScheduledThreadPoolExecutor SCHEDULED = new ScheduledThreadPoolExecutor(4, r -> {
        Thread t = new Thread(r, "rv-scheduled-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    public static ScheduledThreadPoolExecutor getScheduledExecutor() {
        return SCHEDULED;
    }
}
