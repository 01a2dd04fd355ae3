// Stand-in for the host's bundle-app worklet controller. No JS runs here: the controller keeps the
// variables in memory and routes messages and calls between the app, the engine side
// (B2HCubeWorkletHandler) and the worklet side, which a host may supply as a WorkletSide.
package com.alibaba.xriver.android.worker.worklet;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletCaller;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class B2HWorkletController implements WorkletAppControllerInterface {
    /** The worklet's own end, played by the host. */
    public interface WorkletSide {
        void onMessage(B2HWorkletController controller, JSONObject data);

        WorkletFunctionResult invokeFunction(B2HWorkletController controller, String functionId, Object args);
    }

    private static final AtomicInteger VAR_IDS = new AtomicInteger();
    private static volatile WorkletSide defaultWorkletSide;

    private final String options;
    private final WorkletSide workletSide = defaultWorkletSide;
    private final Map<String, String> variables = new ConcurrentHashMap<>();
    private final WorkletCaller caller = new WorkletCaller(this);
    private final List<PostMessageListener> postMessageListeners = new CopyOnWriteArrayList<>();
    private final List<NotifyFunctionRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private volatile B2HCubeWorkletHandler cubeHandler;
    private volatile boolean created;
    private volatile boolean destroyed;

    public B2HWorkletController(String options) {
        this.options = options;
    }

    /** Worklet side given to controllers made from now on. */
    public static void setDefaultWorkletSide(WorkletSide side) {
        defaultWorkletSide = side;
    }

    private static void log(String msg) {
        System.out.println("[Worklet] " + msg);
    }

    public String getOptions() {
        return options;
    }

    void attachCubeHandler(B2HCubeWorkletHandler handler) {
        this.cubeHandler = handler;
    }

    @Override
    public boolean initAndCreateWorklet() {
        created = !destroyed;
        log("worklet created for " + options + ": " + created);
        return created;
    }

    @Override
    public String declareVariable(JSONObject options) {
        String id = String.valueOf(VAR_IDS.incrementAndGet());
        String initial = options == null ? null : options.getString("value");
        variables.put(id, initial == null ? "" : initial);
        return id;
    }

    @Override
    public String getVariableValue(String varId) {
        String value = varId == null ? null : variables.get(varId);
        return value == null ? "" : value;
    }

    @Override
    public String setVariableValue(String varId, String value, boolean notify) {
        variables.put(varId, value == null ? "" : value);
        if (notify) {
            JSONObject change = new JSONObject();
            change.put("type", "variableChange");
            change.put("id", varId);
            change.put("value", value);
            toCube(change);
        }
        return varId;
    }

    @Override
    public void postMessageToWorklet(JSONObject data) {
        WorkletSide side = workletSide;
        if (destroyed || side == null) {
            log("message to worklet not delivered (no worklet side): " + data);
            return;
        }
        side.onMessage(this, data);
    }

    @Override
    public void postMessageToCubeWorklet(JSONObject data) {
        toCube(data);
    }

    private void toCube(JSONObject data) {
        B2HCubeWorkletHandler handler = cubeHandler;
        if (destroyed || handler == null) {
            log("message to engine side not delivered: " + data);
            return;
        }
        handler.onCubeMessage(data);
    }

    /** Worklet side → app: reaches every listener registered with registerWorkletPostMessage. */
    public void postMessageFromWorklet(String type, JSONObject data) {
        if (destroyed) {
            return;
        }
        for (PostMessageListener l : postMessageListeners) {
            l.onMessage(type, data);
        }
    }

    @Override
    public WorkletCaller obtainWorkletCaller() {
        return destroyed ? null : caller;
    }

    /** Asks the worklet side to run an exported function; without one the call fails with code 1. */
    public WorkletFunctionResult invokeWorkletFunction(String functionId, Object args) {
        WorkletSide side = workletSide;
        if (destroyed) {
            return new WorkletFunctionResult(2, "worklet destroyed", null);
        }
        if (side == null) {
            return new WorkletFunctionResult(1, "no worklet runtime for function " + functionId, null);
        }
        WorkletFunctionResult result = side.invokeFunction(this, functionId, args);
        return result == null ? new WorkletFunctionResult(3, "function " + functionId + " gave no result", null) : result;
    }

    @Override
    public void invokeFunctionAsync(String functionId, JSONObject options, InvokeFunctionCallback callback) {
        ExecutorUtils.getScheduledExecutor().execute(() -> {
            WorkletFunctionResult result = invokeWorkletFunction(functionId, options);
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void callCommitTransaction(JSONObject params) {
        JSONObject commit = new JSONObject();
        commit.put("type", "commit");
        commit.put("params", params);
        toCube(commit);
    }

    @Override
    public void callNotifyFunctionRefresh(String functionId) {
        for (NotifyFunctionRefreshListener l : refreshListeners) {
            l.onRefresh(functionId);
        }
    }

    @Override
    public void registerWorkletPostMessage(PostMessageListener listener) {
        if (listener != null) {
            postMessageListeners.add(listener);
        }
    }

    @Override
    public void registerNotifyFunctionRefresh(NotifyFunctionRefreshListener listener) {
        if (listener != null) {
            refreshListeners.add(listener);
        }
    }

    @Override
    public void clearNotifyFunctionRefreshListener() {
        refreshListeners.clear();
    }

    @Override
    public void workletDestroy() {
        destroyed = true;
        created = false;
        postMessageListeners.clear();
        variables.clear();
        log("worklet destroyed for " + options);
    }
}
