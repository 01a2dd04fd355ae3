// Stand-in for the host message channels: an in-memory router. A message sent on a channel reaches
// every end point joined to it except the sender.
package com.alibaba.xriver.android.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MessageChannelUtils {
    private static final Map<String, Map<String, MessageChannelHandler>> CHANNELS = new ConcurrentHashMap<>();

    public static boolean enableNavigateToAlipayPage() {
        return true;
    }

    public static boolean enableNewEventChannel() {
        return true;
    }

    public static String generateChannelId() {
        return "channel_" + UUID.randomUUID();
    }

    public static void createMessageChannel(String channelId) {
        if (channelId != null) {
            CHANNELS.putIfAbsent(channelId, new ConcurrentHashMap<>());
        }
    }

    public static void createChannelEndPoint(String endPointId, String channelId, MessageChannelHandler handler) {
        if (endPointId == null || channelId == null || handler == null) {
            return;
        }
        CHANNELS.computeIfAbsent(channelId, k -> new ConcurrentHashMap<>()).put(endPointId, handler);
    }

    public static void sendChannelMessage(String channelId, String fromEndPointId, String message) {
        Map<String, MessageChannelHandler> endPoints = channelId == null ? null : CHANNELS.get(channelId);
        if (endPoints == null) {
            System.out.println("[MessageChannel] no channel " + channelId + ", message dropped");
            return;
        }
        for (Map.Entry<String, MessageChannelHandler> e : endPoints.entrySet()) {
            if (!e.getKey().equals(fromEndPointId)) {
                e.getValue().onMessageReceived(message);
            }
        }
    }

    public static void releaseMessageChannel(String channelId) {
        if (channelId != null) {
            CHANNELS.remove(channelId);
        }
    }

    /** Takes the end point out of every channel it joined. */
    public static void releaseAllMessageChannel(String endPointId) {
        if (endPointId == null) {
            return;
        }
        for (Map<String, MessageChannelHandler> endPoints : CHANNELS.values()) {
            endPoints.remove(endPointId);
        }
    }
}
