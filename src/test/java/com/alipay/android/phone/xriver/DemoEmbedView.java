/*
 * A test embedded view that records each lifecycle and bridge call as a string in calls, in the
 * order the host makes them. getView builds the TextView and tags it with this object, which is
 * how find locates the component in any view tree. Render data and setTitle write the title into
 * the TextView, and a click sends a tap event carrying the shown title. drive runs a scripted
 * session for the host example: it calls widget methods as page JS would, idles the main looper,
 * clicks, and gathers the component's calls and the page's record entries.
 */
package com.alipay.android.phone.xriver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.component.B2HEmbedView;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.api.SimpleJSCallback;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The example's embedded native view, as an app supplies one: a text view showing the page's "title", which
 * "setTitle" changes; a tap sends "tap" to the page. It keeps what it was handed in {@link #calls}.
 */
public class DemoEmbedView extends B2HEmbedView {
    /**
     * Entries read "create <id>", "attached", "render <json>", "message <action> <json>", "resume"
     * or "pause".
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * Null until getView runs; the render and message handlers write into it.
     */
    public TextView text;

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        // The id comes from the tag's id attribute, so the demo template gives "create demo".
        calls.add("create " + params.get("id"));
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        text = new TextView(LauncherApplicationAgent.getInstance().getApplicationContext());
        // The tag is what find recognises this component's view by.
        text.setTag(this);
        // The tap carries the title shown at click time, and no reply is awaited.
        text.setOnClickListener(v -> sendEvent("tap", new JSONObject().fluentPut("title", text.getText().toString()), null));
        return text;
    }

    @Override
    public void onAttachedToWebView() {
        calls.add("attached");
    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        calls.add("render " + data.toJSONString());
        text.setText(data.getString("title"));
    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject data, BridgeCallback callback) {
        // Data is printed as JSON, so play sent with no data shows as "message play {}".
        calls.add("message " + actionType + " " + data.toJSONString());
        if ("setTitle".equals(actionType)) {
            text.setText(data.getString("title"));
        } else if (!"play".equals(actionType) && !"stop".equals(actionType)) {
            throw new IllegalArgumentException("no method " + actionType);
        }
        // Success is answered only once the action has gone through.
        callback.sendJSONResponse(new JSONObject().fluentPut("success", true));
    }

    @Override
    public void onWebViewResume() {
        calls.add("resume");
    }

    @Override
    public void onWebViewPause() {
        calls.add("pause");
    }

    /** The first demo view in the view tree, or null. */
    public static DemoEmbedView find(View view) {
        // Depth-first: the view's own tag is checked before its children, which are visited in
        // order.
        if (view.getTag() instanceof DemoEmbedView) {
            return (DemoEmbedView) view.getTag();
        }
        // The loop condition doubles as the ViewGroup test, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DemoEmbedView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * For the host example: the page's demo view is called "setTitle" and "play" as the page's JS would, then
     * tapped. Returns what the view was handed and what its page heard from it.
     */
    public static List<String> drive(Activity page) {
        List<String> lines = new ArrayList<>();
        DemoEmbedView demo = find(page.getWindow().getDecorView());
        if (demo == null) {
            lines.add("component: none on the page");
            return lines;
        }
        // Goes from the TextView through its wrapper up to the page view.
        CKPageView pageView = (CKPageView) demo.text.getParent().getParent();
        // mViewId is the id the widget is addressed by on its page.
        pageView.invokeWidgetMethod(demo.mViewId, "setTitle", new JSONObject().fluentPut("title", "Hello from the page"),
                new SimpleJSCallback(pageView.getPageInstanceId(), "setTitle"));
        pageView.invokeWidgetMethod(demo.mViewId, "play", null, null);
        // Runs posted work so that setTitle and play reach the view before the click.
        ShadowLooper.idleMainLooper();
        // The click goes through the listener set in getView and sends tap to the page.
        demo.text.performClick();
        for (String call : demo.calls) {
            lines.add("component: " + call);
        }
        lines.add("component: shows \"" + demo.text.getText() + "\"");
        for (String entry : CKEngineManager.getRecord()) {
            // Keeps only this page's widget entries and its JS callback entries.
            if (entry.startsWith("page " + pageView.getPageInstanceId() + " widget") || entry.startsWith("jsCallback instance=" + pageView.getPageInstanceId())) {
                lines.add("component page: " + entry);
            }
        }
        return lines;
    }
}
