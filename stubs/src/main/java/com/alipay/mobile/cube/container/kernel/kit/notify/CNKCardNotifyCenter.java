// Stand-in for the container kernel's CNKCardNotifyCenter: a notification bus between card/page instances.
// Listeners are JS callbacks registered under a notification name by an instance; a post delivers
// {"name", "data", "instanceId" (the poster)} to every listener of that name and keeps them alive.
package com.alipay.mobile.cube.container.kernel.kit.notify;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CNKCardNotifyCenter {
    private static final CNKCardNotifyCenter INSTANCE = new CNKCardNotifyCenter();

    private static final class Listener {
        final String instanceId;
        final ACIJSCallback callback;

        Listener(String instanceId, ACIJSCallback callback) {
            this.instanceId = instanceId;
            this.callback = callback;
        }
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public static CNKCardNotifyCenter getInstance() {
        return INSTANCE;
    }

    public void addNotify(String name, String instanceId, ACIJSCallback callback) {
        if (name == null || callback == null) {
            return;
        }
        listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(new Listener(instanceId, callback));
        System.out.println("[CNKCardNotifyCenter] addNotify " + name + " instance=" + instanceId);
    }

    /** Removes the instance's listeners for the name; with a callback given, only that one. */
    public void removeNotify(String name, String instanceId, ACIJSCallback callback) {
        List<Listener> list = name == null ? null : listeners.get(name);
        if (list == null) {
            return;
        }
        list.removeIf(l -> (instanceId == null || instanceId.equals(l.instanceId)) && (callback == null || callback == l.callback));
        if (list.isEmpty()) {
            listeners.remove(name, list);
        }
        System.out.println("[CNKCardNotifyCenter] removeNotify " + name + " instance=" + instanceId);
    }

    /** Delivers to every listener of the name; the optional callback gets the number delivered. */
    public void postNotify(String name, String instanceId, JSONObject data, ACIJSCallback callback) {
        List<Listener> list = name == null ? null : listeners.get(name);
        List<Listener> targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        for (Listener l : targets) {
            JSONObject payload = new JSONObject();
            payload.put("name", name);
            payload.put("data", data);
            payload.put("instanceId", instanceId);
            l.callback.invokeAndKeepAlive(payload, true);
        }
        System.out.println("[CNKCardNotifyCenter] postNotify " + name + " from " + instanceId + " to " + targets.size() + " listener(s)");
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("count", targets.size());
            callback.invoke(result);
        }
    }
}
