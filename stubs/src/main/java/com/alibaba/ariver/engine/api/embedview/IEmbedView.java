// Stand-in for the host container's embedded native view contract.
package com.alibaba.ariver.engine.api.embedview;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IEmbedView {
    void onCreate(Map<String, String> params);

    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    void onAttachedToWebView();

    void onReceivedRender(JSONObject data, BridgeCallback callback);

    void onReceivedMessage(String actionType, JSONObject data, BridgeCallback callback);

    void onWebViewResume();

    void onWebViewPause();

    void onDestroy();

    void onParamChanged(String[] oldKeys, String[] newKeys);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onEmbedViewVisibilityChanged(int visibility);

    Bitmap getSnapshot();

    void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    boolean onSurfaceDestroyed(Surface surface);

    void triggerPreSnapshot();
}
