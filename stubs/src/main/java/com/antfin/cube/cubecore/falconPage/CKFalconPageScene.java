// Stand-in for the rendering engine's page scene (a page without its view yet): a unique id, the page data it
// was given, and recorded page creation and events, answered on the main looper. It runs no JS.
package com.antfin.cube.cubecore.falconPage;

import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageInstance;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.platform.component.ICKComponentProtocolExt;

import java.util.HashMap;
import java.util.Map;

public class CKFalconPageScene {
    private final String id;
    private final CKPageViewInternal pageInterface;
    private final ICKEngine engine;
    private final String pageId;
    private final String version;
    private final boolean autoHeight;
    private final boolean supportDarkMode;
    private final Map<String, Object> queryInfo;
    private final boolean enableCubeV2;
    private final boolean externalScene;
    private volatile CKPageView view;
    private volatile CKPageInstance pageInstance;
    private int rootWidth;
    private int rootHeight;
    private final float[] safeArea = new float[4];

    public CKFalconPageScene(CKPageView view, CKPageViewInternal pageInterface, ICKEngine engine, String pageId,
                             String version, boolean autoHeight, boolean supportDarkMode, Map<String, Object> queryInfo,
                             boolean enableCubeV2, boolean externalScene, String sceneId) {
        this.id = sceneId != null && !sceneId.isEmpty() ? sceneId : CKEngineManager.newId("cube_pm_pid_");
        this.view = view;
        this.pageInterface = pageInterface;
        this.engine = engine;
        this.pageId = pageId;
        this.version = version;
        this.autoHeight = autoHeight;
        this.supportDarkMode = supportDarkMode;
        this.queryInfo = queryInfo;
        this.enableCubeV2 = enableCubeV2;
        this.externalScene = externalScene;
        CKEngineManager.note("scene " + id + " engine " + (engine == null ? null : engine.getEngineId())
                + " pageId " + pageId + " version " + version + " query " + CKEngineManager.brief(queryInfo));
    }

    public String getId() {
        return id;
    }

    public String getPageId() {
        return pageId;
    }

    public ICKEngine getEngine() {
        return engine;
    }

    public CKPageViewInternal getPageInterface() {
        return pageInterface;
    }

    public Map<String, Object> getQueryInfo() {
        return queryInfo;
    }

    public void setPageInstance(CKPageInstance instance) {
        this.pageInstance = instance;
    }

    public CKPageInstance getPageInstance() {
        return pageInstance;
    }

    public void setRootFrame(int width, int height) {
        this.rootWidth = width;
        this.rootHeight = height;
    }

    public void setSafeArea(float left, float top, float right, float bottom) {
        safeArea[0] = left;
        safeArea[1] = top;
        safeArea[2] = right;
        safeArea[3] = bottom;
    }

    public void attachView(CKPageView view) {
        this.view = view;
        CKEngineManager.note("scene " + id + " view attached");
    }

    public CKPageView getView() {
        return view;
    }

    public void createPage(String jsBundle, CKPageView.onCreatePageListener listener) {
        CKEngineManager.note("scene " + id + " createPage pageId " + pageId + " frame " + rootWidth + "x" + rootHeight
                + " template " + CKEngineManager.brief(jsBundle));
        CKPageView.answerPageCreated(engine, pageId, listener);
    }

    public boolean interceptFirstFrameRender(String eventName, Map<String, Object> params) {
        return false;
    }

    /** The scene's view, if attached, tells its widgets the page appeared. */
    public void onPageResume() {
        CKEngineManager.note("scene " + id + " resume");
        if (view != null) {
            view.onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle.OnAppear);
        }
    }

    public void onPagePause() {
        CKEngineManager.note("scene " + id + " pause");
        if (view != null) {
            view.onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle.OnDisappear);
        }
    }

    public void notifyPageEvent(String event, Map<String, Object> params, final CKPageView.NotifyListener listener) {
        CKEngineManager.note("scene " + id + " event " + event + " data " + CKEngineManager.brief(params));
        if (listener != null) {
            CKPageView.postToMain(() -> listener.onNotifyCallback(new HashMap<>()));
        }
    }
}
