// Stand-in for the host's event context: what the event center tells a subscriber about one delivery.
package com.alipay.android.phone.mobilesdk.eventcenter.api;

public class EventContext {
    private final String eventName;
    private final long postTime;
    private final String postThread;

    public EventContext(String eventName, long postTime, String postThread) {
        this.eventName = eventName;
        this.postTime = postTime;
        this.postThread = postThread;
    }

    public String getEventName() {
        return eventName;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getPostThread() {
        return postThread;
    }
}
