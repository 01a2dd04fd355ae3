// Stand-in for the rendering engine's page view: a plain FrameLayout with LinearLayout.LayoutParams and a unique
// page instance id. It runs no JS: events and queries are recorded and answered (empty results) on the main looper.
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

    public interface onQueryExposureLogListener {
        void onQueryFinish(ArrayList<CKFalconPageExposureLog> logs);
    }

    public interface onNotifyEventListener {
        void onEventCallback(Object result);
    }

    private final String pageInstanceId;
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
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Runs later on the main looper, as the engine's answers come back. */
    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers a page creation with {"code":0} on the main looper. */
    public static void answerPageCreated(final onCreatePageListener listener) {
        if (listener == null) {
            return;
        }
        postToMain(() -> {
            Map<String, Object> result = new HashMap<>();
            result.put("code", 0);
            listener.onPageCreated(result);
        });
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
        CKEngineManager.note("page " + pageInstanceId + " destroyed");
    }
}
