// Stand-in for the container kernel's CNKReportThreadWrapper: the single thread monitor reports run on.
package com.alipay.mobile.cube.container.kernel.monitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CNKReportThreadWrapper {
    private static final CNKReportThreadWrapper INSTANCE = new CNKReportThreadWrapper();
    private ExecutorService executor;

    public static CNKReportThreadWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void post(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "CNKReportThread");
                t.setDaemon(true);
                return t;
            });
        }
        executor.execute(task);
    }

    public synchronized void destroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        System.out.println("[CNKReportThreadWrapper] destroy");
    }
}
