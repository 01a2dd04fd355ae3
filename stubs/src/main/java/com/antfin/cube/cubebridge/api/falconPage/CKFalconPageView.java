// Stand-in for the rendering engine's Falcon page view: a plain CKPageView sized from its config, bound to an
// engine and, if given, a scene whose id it takes. Page creation is recorded and answered ({"code":0}, or a failure for a page without template); creating
// or rendering the page makes the widgets of its template.
package com.antfin.cube.cubebridge.api.falconPage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageInstance;
import com.antfin.cube.cubecore.api.CKPageInstanceOrignal;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.cubecore.api.CKWorkletWrapper;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.cubecore.falconPage.CKFalconPageScene;

import java.util.Map;

public class CKFalconPageView extends CKPageView {
    /** Passes an answer on to the wrapped listener, if any. */
    public static class NotifyListenerImpl implements CKPageView.NotifyListener {
        private final CKPageView.NotifyListener listener;

        public NotifyListenerImpl(CKPageView.NotifyListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNotifyCallback(Map<String, Object> result) {
            if (listener != null) {
                listener.onNotifyCallback(result);
            }
        }
    }

    private final ICKEngine engine;
    private final CKFalconPageViewConfig config;
    private final CKFalconPageScene scene;
    private CKWorkletWrapper workletDelegate;
    private Context pageContext;

    public CKFalconPageView(Context context, ICKEngine engine, CKFalconPageViewConfig config) {
        this(context, engine, config, null, false);
    }

    public CKFalconPageView(Context context, ICKEngine engine, CKFalconPageViewConfig config,
                            CKFalconPageScene scene, boolean hasCreatePage) {
        super(context, scene != null ? scene.getId() : null);
        this.engine = engine;
        this.config = config;
        this.scene = scene;
        this.pageContext = context;
        int w = config != null && config.getWidth() > 0 ? config.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = config == null || config.getAutoHeight() ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (config.getHeight() > 0 ? config.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(new LinearLayout.LayoutParams(w, h));
        CKEngineManager.note("pageView " + getPageInstanceId() + " engine " + (engine == null ? null : engine.getEngineId())
                + " config " + config + (scene != null ? " scene " + scene.getId() : ""));
    }

    public ICKEngine getEngine() {
        return engine;
    }

    public CKFalconPageViewConfig getConfig() {
        return config;
    }

    public CKFalconPageScene getScene() {
        return scene;
    }

    public void setWorkletDelegate(CKWorkletWrapper workletDelegate) {
        this.workletDelegate = workletDelegate;
    }

    public CKWorkletWrapper getWorkletDelegate() {
        return workletDelegate;
    }

    public void createPage(String jsBundle, CKPageView.onCreatePageListener listener) {
        CKEngineManager.note("pageView " + getPageInstanceId() + " createPage pageId "
                + (config == null ? null : config.getPageId()) + " query " + CKEngineManager.brief(config == null ? null : config.getQueryInfo())
                + " template " + CKEngineManager.brief(jsBundle));
        if (scene == null) {
            CKPageInstance instance = new CKPageInstanceOrignal(getContext(), getPageInstanceId());
            instance.setTemplateId(config == null ? null : config.getPageId());
            instance.setFalconPageOption(config == null ? null : config.getOption());
            instance.onCreate();
        }
        renderWidgets(engine, config == null ? null : config.getPageId());
        CKPageView.answerPageCreated(engine, config == null ? null : config.getPageId(), listener);
    }

    public void attachView(CKPageView view) {
        if (scene != null) {
            scene.attachView(view);
        }
    }

    public void updateContext(Context context) {
        this.pageContext = context;
    }

    public Context getPageContext() {
        return pageContext;
    }

    public void triggerRender() {
        CKEngineManager.note("pageView " + getPageInstanceId() + " render");
        renderWidgets(engine, config == null ? null : config.getPageId());
    }
}
