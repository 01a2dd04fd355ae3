// Stand-in for the host extension-hub call: who calls which API with what, and where the answer goes.
package com.alibaba.exthub.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class ExtHubCallContext {
    private final String appId;
    private final String source;
    private final Activity activity;
    private final String apiName;
    private final JSONObject params;
    private final ExtHubApiResponse response;
    private boolean bundle2h;
    private WeakReference<Object> eventContext;

    public ExtHubCallContext(String appId, String source, Activity activity, String apiName, JSONObject params,
                             ExtHubApiResponse response) {
        this.appId = appId;
        this.source = source;
        this.activity = activity;
        this.apiName = apiName;
        this.params = params;
        this.response = response;
    }

    public String getAppId() { return appId; }

    public String getSource() { return source; }

    public Activity getActivity() { return activity; }

    public String getApiName() { return apiName; }

    public JSONObject getParams() { return params; }

    public ExtHubApiResponse getResponse() { return response; }

    public boolean isBundle2h() { return bundle2h; }

    public void setBundle2h(boolean bundle2h) { this.bundle2h = bundle2h; }

    public WeakReference<Object> getEventContext() { return eventContext; }

    public void setEventContext(WeakReference<Object> eventContext) { this.eventContext = eventContext; }
}
