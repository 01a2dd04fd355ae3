// Stand-in for the host message-channel end point handler: receives messages routed to its end point.
package com.alibaba.xriver.android.utils;

public class MessageChannelHandler {
    private final String endPointId;

    public MessageChannelHandler(String endPointId) {
        this.endPointId = endPointId;
    }

    public String getEndPointId() {
        return endPointId;
    }

    public void onMessageReceived(String message) {
        System.out.println("[MessageChannel] " + endPointId + " received " + message);
    }
}
