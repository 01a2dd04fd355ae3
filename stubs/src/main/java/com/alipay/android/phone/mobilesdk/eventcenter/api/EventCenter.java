// Stand-in for the host's event center: subscribers register for an event class and posted events are
// delivered to each subscriber whose intercept() accepts them.
package com.alipay.android.phone.mobilesdk.eventcenter.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "eventcenter");
        t.setDaemon(true);
        return t;
    });

    private static final class Entry {
        final Class<?> eventClass;
        final BaseSubscriber<?> subscriber;

        Entry(Class<?> eventClass, BaseSubscriber<?> subscriber) {
            this.eventClass = eventClass;
            this.subscriber = subscriber;
        }
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public <T> void subscribe(Class<T> eventClass, BaseSubscriber<? super T> subscriber) {
        entries.add(new Entry(eventClass, subscriber));
    }

    public void unsubscribe(BaseSubscriber<?> subscriber) {
        entries.removeIf(e -> e.subscriber == subscriber);
    }

    /** Delivers event; returns how many subscribers accepted it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int post(Object event) {
        int delivered = 0;
        EventContext ctx = new EventContext(event.getClass().getName(), System.currentTimeMillis(), Thread.currentThread().getName());
        for (Entry e : entries) {
            if (!e.eventClass.isInstance(event)) {
                continue;
            }
            BaseSubscriber s = e.subscriber;
            boolean wanted;
            try {
                wanted = s.intercept(event);
            } catch (Throwable t) {
                System.out.println("[eventcenter] " + s.getBizcode() + " intercept failed: " + t);
                continue;
            }
            if (!wanted) {
                continue;
            }
            delivered++;
            System.out.println("[eventcenter] deliver " + ctx.getEventName() + " to " + s.getBizcode());
            Runnable run = () -> {
                try {
                    s.onEvent(event, ctx);
                } catch (Throwable t) {
                    System.out.println("[eventcenter] " + s.getBizcode() + " onEvent failed: " + t);
                }
            };
            if (s.shouldRunImmediately()) {
                run.run();
            } else {
                worker.execute(run);
            }
        }
        return delivered;
    }
}
