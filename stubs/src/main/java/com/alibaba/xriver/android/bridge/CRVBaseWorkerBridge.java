// Stand-in for the host worker bridge: worker start-up succeeds once the runtime is "loaded"
// (the worklets themselves are the in-memory B2HWorkletController).
package com.alibaba.xriver.android.bridge;

import android.content.Context;

import com.alibaba.xriver.android.CRVUtils;

public class CRVBaseWorkerBridge {
    public static boolean initXriverWorker(Context context) {
        if (!CRVUtils.isLoaded()) {
            return false;
        }
        CRVUtils.setInited();
        return true;
    }
}
