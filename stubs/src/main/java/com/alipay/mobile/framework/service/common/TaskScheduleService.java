// Stand-in for the host's TaskScheduleService: one real thread pool per schedule type.
package com.alipay.mobile.framework.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduleService {
    public enum ScheduleType {
        URGENT_DISPLAY(4),
        NORMAL(2);

        final int threads;

        ScheduleType(int threads) {
            this.threads = threads;
        }
    }

    private final Map<ScheduleType, ThreadPoolExecutor> executors = new ConcurrentHashMap<>();

    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        return executors.computeIfAbsent(type, t -> {
            AtomicInteger n = new AtomicInteger();
            ThreadPoolExecutor pool = new ThreadPoolExecutor(t.threads, t.threads, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), r -> {
                        Thread th = new Thread(r, "task-" + t.name().toLowerCase() + "-" + n.incrementAndGet());
                        th.setDaemon(true);
                        return th;
                    });
            pool.allowCoreThreadTimeOut(true);
            return pool;
        });
    }

    public void execute(ScheduleType type, Runnable runnable) {
        acquireExecutor(type).execute(runnable);
    }
}
