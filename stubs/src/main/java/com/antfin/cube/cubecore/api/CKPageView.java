// Stand-in for the rendering engine's page view: a plain FrameLayout with LinearLayout.LayoutParams and a unique
// page instance id. It runs no JS: events and queries are recorded and answered (empty results) on the main looper;
// a page whose template the app's bundle lacks fails to be created.
// It makes the native widgets its template names (elements whose tag the engine has a component for) and hands
// them their data, method calls, appear/disappear and size changes.
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.mobile.cube.container.kernel.render.page.CNKPageExternalCommonHandler;
import com.antfin.cube.cubebridge.JSRuntime.common.CKComponentHolderImpl;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubecore.component.CKComponentProxy;
import com.antfin.cube.platform.api.CKGlobalHandler;
import com.antfin.cube.platform.api.JsMethod;
import com.antfin.cube.platform.component.ICKComponentProtocol;
import com.antfin.cube.platform.component.ICKComponentProtocolExt;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CKPageView extends FrameLayout {
    public interface CKPageViewInterface {
        void onEventLog(CKFalconPageEventLog eventLog, CKPageView pageView);

        void onPageMeta(Map<String, Object> meta, CKPageView pageView);

        void onFirstFrameRenderFinished(CKPageView pageView, Map<String, Object> info);

        void onExposureLog(ArrayList<CKFalconPageExposureLog> logs, boolean isRealTime, CKPageView pageView);
    }

    public interface onCreatePageListener {
        void onPageCreated(Map<String, Object> result);
    }

    public interface NotifyListener {
        void onNotifyCallback(Map<String, Object> result);
    }

    public interface QueryExposureLogListener {
        void onResult(ArrayList<CKFalconPageExposureLog> logs);
    }

    /** One native widget of the page: its template node and the component that draws it. */
    private static final class Widget {
        final String nodeId;
        final Map<String, Object> attrs;
        final ICKComponentProtocol component;
        final View view;

        Widget(String nodeId, Map<String, Object> attrs, ICKComponentProtocol component, View view) {
            this.nodeId = nodeId;
            this.attrs = attrs;
            this.component = component;
            this.view = view;
        }
    }

    private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z][\\w-]*)([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
    /** Live pages by page instance id, so a widget's event or size change finds its page. */
    private static final Map<String, CKPageView> PAGES = new ConcurrentHashMap<>();

    private final String pageInstanceId;
    private final List<Widget> widgets = new CopyOnWriteArrayList<>();
    private boolean rootScrollPullRefreshEnable;
    private View rootScrollPullRefreshHeader;
    private volatile boolean destroyed;

    public CKPageView(Context context) {
        this(context, null);
    }

    protected CKPageView(Context context, String pageInstanceId) {
        super(context);
        this.pageInstanceId = pageInstanceId != null && !pageInstanceId.isEmpty()
                ? pageInstanceId : CKEngineManager.newId("cube_pm_pid_");
        PAGES.put(this.pageInstanceId, this);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Runs later on the main looper, as the engine's answers come back. */
    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Answers a page creation on the main looper: {"code":0}, or, when the engine's app has a bundle that holds no
     * template for the page id, a non-zero code with a message, as the engine fails a page it can't find.
     */
    public static void answerPageCreated(final ICKEngine engine, final String pageId, final onCreatePageListener listener) {
        if (listener == null) {
            return;
        }
        postToMain(() -> {
            Map<String, Object> result = new HashMap<>();
            boolean missing = engine != null && assets(engine.getEngineId()) != null && readTemplate(engine.getEngineId(), pageId) == null;
            result.put("code", missing ? 1 : 0);
            if (missing) {
                result.put("message", "no template for page " + pageId);
                CKEngineManager.note("page " + pageId + " has no template");
            }
            listener.onPageCreated(result);
        });
    }

    /** The live page of this instance id, or null. */
    public static CKPageView findPage(String pageInstanceId) {
        return pageInstanceId == null ? null : PAGES.get(pageInstanceId);
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void updateFrame(RectF frame) {
        if (frame == null) {
            return;
        }
        ViewGroup.LayoutParams old = getLayoutParams();
        LinearLayout.LayoutParams lp = old instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) old
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = (int) frame.width();
        lp.height = (int) frame.height();
        setLayoutParams(lp);
        CKEngineManager.note("page " + pageInstanceId + " frame " + lp.width + "x" + lp.height);
    }

    public void updateFrameForFold(RectF frame) {
        updateFrame(frame);
    }

    public void notifyEvent(String event, Map<String, Object> params, final NotifyListener listener) {
        CKEngineManager.note("page " + pageInstanceId + " event " + event + " data " + CKEngineManager.brief(params));
        if ("pageResume".equals(event)) {
            onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle.OnAppear);
        } else if ("pagePause".equals(event)) {
            onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle.OnDisappear);
        }
        if (listener != null) {
            postToMain(() -> listener.onNotifyCallback(new HashMap<>()));
        }
    }

    /** No JS runs here, so no element has been exposed: the answer is an empty list. */
    public void onQueryExposureLogs(QueryExposureLogListener listener) {
        if (listener != null) {
            listener.onResult(new ArrayList<>());
        }
    }

    public void setRootScrollPullRefreshEnable(boolean enable) {
        this.rootScrollPullRefreshEnable = enable;
    }

    public boolean isRootScrollPullRefreshEnable() {
        return rootScrollPullRefreshEnable;
    }

    public void setRootScrollPullRefreshHeader(View header) {
        this.rootScrollPullRefreshHeader = header;
    }

    public View getRootScrollPullRefreshHeader() {
        return rootScrollPullRefreshHeader;
    }

    public void onPause() {
        CKEngineManager.note("page " + pageInstanceId + " pause");
    }

    public void onResume() {
        CKEngineManager.note("page " + pageInstanceId + " resume");
    }

    public void notifyDestroyed() {
        destroyed = true;
        PAGES.remove(pageInstanceId);
        CKEngineManager.removePage(pageInstanceId);
        for (Widget widget : widgets) {
            widget.component.destroy();
        }
        widgets.clear();
        CKEngineManager.note("page " + pageInstanceId + " destroyed");
    }

    /** The page appears or disappears: its widgets that follow the scene lifecycle hear it. */
    public void onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle type) {
        for (Widget widget : widgets) {
            if (widget.component instanceof ICKComponentProtocolExt) {
                ((ICKComponentProtocolExt) widget.component).onSceneLifeCycleChanged(type);
            }
        }
    }

    /**
     * Makes the page's widgets on the main looper: the template "/<pageId>.template" is read through the app's
     * assets provider, and each element whose tag the engine has a component for becomes that component, created
     * with the element's attributes and its node ids ("ext"), then rendered with its attributes.
     */
    protected void renderWidgets(final ICKEngine engine, final String pageId) {
        if (!(engine instanceof CKEngine) || pageId == null) {
            return;
        }
        postToMain(() -> {
            String template = destroyed ? null : readTemplate(engine.getEngineId(), pageId);
            if (template == null) {
                return;
            }
            Matcher element = ELEMENT.matcher(template);
            for (int node = 1; element.find(); node++) {
                CKComponentHolderImpl holder = ((CKEngine) engine).getComponentManager().getComponent(element.group(1));
                if (holder != null) {
                    createWidget(engine.getEngineId(), element.group(1), String.valueOf(node), attributes(element.group(2)), holder);
                }
            }
        });
    }

    /** The engine holds the app's external handler untyped and asks it for its assets provider by name. */
    private static CNKPageExternalCommonHandler.CKAssetsCommonProvider assets(String engineId) {
        Object handler = CKGlobalHandler.getInstance().mExternalCommonHandlers.get(engineId);
        return handler instanceof CNKPageExternalCommonHandler ? ((CNKPageExternalCommonHandler) handler).getAssetsCommonProvider() : null;
    }

    private static String readTemplate(String engineId, String pageId) {
        CNKPageExternalCommonHandler.CKAssetsCommonProvider assets = assets(engineId);
        byte[] data = assets != null ? assets.readAssetFile("/" + pageId + ".template") : null;
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> attributes(String text) {
        Map<String, Object> attrs = new HashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(text);
        while (attribute.find()) {
            attrs.put(attribute.group(1), attribute.group(2) != null ? attribute.group(2) : attribute.group(3));
        }
        return attrs;
    }

    private void createWidget(String engineId, String tag, String nodeId, Map<String, Object> attrs, CKComponentHolderImpl holder) {
        try {
            Constructor<?> constructor = CKComponentProxy.getInstance().getConstructor(holder.getClassName());
            Object component = constructor == null ? null : constructor.newInstance(getContext());
            if (!(component instanceof ICKComponentProtocol)) {
                CKEngineManager.note("page " + pageInstanceId + " widget " + tag + " has no component " + holder.getClassName());
                return;
            }
            Map<String, Object> ext = new HashMap<>();
            ext.put("appInstanceId", engineId);
            ext.put("instanceId", pageInstanceId);
            ext.put("vNodeId", nodeId);
            ext.put("cube_component_type", tag);
            Map<String, Object> data = new HashMap<>();
            data.put("attrs", attrs);
            data.put("ext", ext);
            int width = size(attrs.get("width"), ViewGroup.LayoutParams.MATCH_PARENT);
            int height = size(attrs.get("height"), ViewGroup.LayoutParams.WRAP_CONTENT);
            ICKComponentProtocol widget = (ICKComponentProtocol) component;
            View view = widget.createView(data, null, width, height);
            if (view == null) {
                CKEngineManager.note("page " + pageInstanceId + " widget " + tag + " node " + nodeId + " not created");
                return;
            }
            addView(view, new FrameLayout.LayoutParams(width, height));
            widgets.add(new Widget(nodeId, attrs, widget, view));
            CKEngineManager.note("page " + pageInstanceId + " widget " + tag + " node " + nodeId + " created " + attrs);
            Map<String, Object> render = new HashMap<>();
            render.put("attrs", new HashMap<>(attrs));
            widget.updateComponentData(render);
        } catch (ReflectiveOperationException | RuntimeException e) {
            CKEngineManager.note("page " + pageInstanceId + " widget " + tag + " failed: " + e);
        }
    }

    private static int size(Object value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Widget findWidget(String ref) {
        for (Widget widget : widgets) {
            if (widget.nodeId.equals(ref) || ref != null && ref.equals(widget.attrs.get("id"))) {
                return widget;
            }
        }
        return null;
    }

    /**
     * A JS call of a widget's method; the widget is named by its "id" attribute or node id. A method the component
     * marks @JsMethod and takes no arguments is called as it is; any other goes to invokeComponentMethod with its
     * args and callback. False when the page has no such widget or the call fails.
     */
    public boolean invokeWidgetMethod(String ref, String method, Object args, JSCallback callback) {
        Widget widget = findWidget(ref);
        CKEngineManager.note("page " + pageInstanceId + " widget " + ref + " call " + method + " " + CKEngineManager.brief(args)
                + (widget == null ? ": no such widget" : ""));
        if (widget == null) {
            return false;
        }
        try {
            Method plain = widget.component.getClass().getMethod(method);
            if (plain.isAnnotationPresent(JsMethod.class)) {
                plain.invoke(widget.component);
                return true;
            }
        } catch (NoSuchMethodException e) {
            // not a plain method: the generic entry below takes it
        } catch (ReflectiveOperationException e) {
            CKEngineManager.note("page " + pageInstanceId + " widget " + ref + " call " + method + " failed: " + e);
            return false;
        }
        widget.component.invokeComponentMethod(method, args, callback);
        return true;
    }

    /** An event a widget sends to its node; no JS runs to handle it, so the page records it. */
    public void onWidgetEvent(String nodeId, String eventName, Map<String, Object> data) {
        CKEngineManager.note("page " + pageInstanceId + " widget node " + nodeId + " event " + eventName + " data " + CKEngineManager.brief(data));
    }

    /** A widget's view asks for a new size (px); the node's view takes it on the main looper. */
    public void updateWidgetSize(final String nodeId, final int width, final int height) {
        postToMain(() -> {
            for (Widget widget : widgets) {
                if (widget.nodeId.equals(nodeId)) {
                    ViewGroup.LayoutParams lp = widget.view.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    widget.view.setLayoutParams(lp);
                    CKEngineManager.note("page " + pageInstanceId + " widget node " + nodeId + " size " + width + "x" + height);
                }
            }
        });
    }
}
