// Stand-in for the host worklet app controller: variables, messages and functions shared between
// an app's JS and its worklet.
package com.alibaba.xriver.android.worker.worklet;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletCaller;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionResult;

public interface WorkletAppControllerInterface {
    interface PostMessageListener {
        void onMessage(String type, JSONObject data);
    }

    interface NotifyFunctionRefreshListener {
        void onRefresh(String functionId);
    }

    interface InvokeFunctionCallback {
        void onResult(WorkletFunctionResult result);
    }

    boolean initAndCreateWorklet();

    String declareVariable(JSONObject options);

    String getVariableValue(String varId);

    String setVariableValue(String varId, String value, boolean notify);

    void postMessageToWorklet(JSONObject data);

    void postMessageToCubeWorklet(JSONObject data);

    WorkletCaller obtainWorkletCaller();

    void invokeFunctionAsync(String functionId, JSONObject options, InvokeFunctionCallback callback);

    void callCommitTransaction(JSONObject params);

    void callNotifyFunctionRefresh(String functionId);

    void registerWorkletPostMessage(PostMessageListener listener);

    void registerNotifyFunctionRefresh(NotifyFunctionRefreshListener listener);

    void clearNotifyFunctionRefreshListener();

    void workletDestroy();
}
