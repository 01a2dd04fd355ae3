/*
 * Checks the page-load manager of a started sample app: a page it loads must reach, with its
 * render instance, the listener registered under that page's pageUniqueId. The first test turns
 * render separation on for its app, then follows the shown page from the Activity's view tree to
 * its render instance and the app cache. The other two tests call invokePageLoadSync directly with
 * a biz code, template, params, data and Activity, then check which results each listener
 * received. The params helper builds the minimal map: a pageUniqueId and supportDarkMode false.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.B2HPageLoadManagerImpl;
import com.alipay.android.phone.xriver.bundlex.render.B2HPageLoadResult;
import com.alipay.android.phone.xriver.bundlex.render.IB2HPageLoadManager;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.android.phone.xriver.bundlex.session.B2HSessionManager;
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.SPMIsolateSpmTracker;
import com.alipay.mobile.antcardsdk.api.CSService;
import com.alipay.mobile.antcardsdk.api.CSServiceConfig;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pages loaded through the app's page-load manager and handed to the listener of their pageUniqueId. */
@RunWith(RobolectricTestRunner.class)
public class PageLoadTest {

    @Test
    public void pageLoadedByTheManagerReachesItsContainerWithItsRenderInstance() throws Exception {
        String appId = "20990511";
        // with render separation on, the page's container waits for the page-load manager's result
        TestHost.config(JSONObject.parseObject("{\"bundle2h_enable_render_worker_separate\":{\"whitelist\":[\"" + appId + "\"]}}"));
        AppHost.install(new File("samples/demo"), appId);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);
        // The page view can appear after the Activity, so the view tree is polled for up to 5000
        // ms.
        CKPageView view = awaitPageView(page.getWindow().getDecorView(), 5000);

        assertTrue(app.getPageLoadManager() instanceof B2HPageLoadManagerImpl);
        assertNotNull(view);
        // The view's page instance id leads to its render instance, whose content view must be the
        // very same view object.
        CNKAppRenderInstance renderInstance = (CNKAppRenderInstance) CNKPageInstanceManager.instanceManager().findRenderInstance(view.getPageInstanceId());
        assertSame(view, renderInstance.getContentView());
        assertEquals("pages/index", renderInstance.getCreateParams().getCNKModel().getTemplateId());
        // The app cache maps the page instance id back to the app that started it.
        assertSame(app, ACAppCache.INSTANCE.getAppByInstanceId(view.getPageInstanceId()));
        // the render instance took the same separated (scene first, view later) way as its container
        assertTrue(CKEngineManager.getRecord().toString().contains("scene " + view.getPageInstanceId() + " createPage pageId pages/index"));
    }

    @Test
    public void resultWaitsForTheListenerOfItsOwnPageOnly() throws Exception {
        TestHost.config(new JSONObject());
        String appId = AppHost.install(new File("samples/demo"), "20990512");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);
        IB2HPageLoadManager manager = app.getPageLoadManager();
        List<B2HPageLoadResult> other = new ArrayList<>();
        List<B2HPageLoadResult> own = new ArrayList<>();
        // Registered under another id before the load; it is expected to receive nothing.
        manager.registerPageLoadListener("p_other", other::add);

        Map<String, Object> params = params("p_own");
        // spmIsolation true is checked at the end through the type of the scene's SPM tracker.
        params.put("spmIsolation", Boolean.TRUE);
        // a load without the dark-mode flag takes it as off
        params.remove("supportDarkMode");
        // The p_own listener is registered only after the sync load. The test expects the result
        // to be held until a listener for its id arrives and then delivered once: the second
        // registration adds nothing, so own ends with size 1.
        manager.invokePageLoadSync(app.getGmrBizCode(), "pages/index", params, "{}", page);
        manager.registerPageLoadListener("p_own", own::add);
        manager.registerPageLoadListener("p_own", own::add);

        assertTrue(other.isEmpty());
        assertEquals(1, own.size());
        assertEquals("p_own", own.get(0).getPageUniqueId());
        assertEquals("pages/index", own.get(0).getInstance().getTemplateId());
        // The render instance alone is enough to find the app in the cache.
        assertSame(app, ACAppCache.INSTANCE.getAppByRenderInstance(own.get(0).getCnkAppRenderInstance()));
        // the page's launch params keep their JSON form, so its scene reads the page's SPM isolation switch
        String sceneId = own.get(0).getCnkAppRenderInstance().getPageInstanceId();
        // The scene is looked up by the render instance's page instance id, in the session found
        // by the app's biz code.
        assertTrue(B2HSessionManager.INSTANCE.findB2HSessionByCardBizCode(app.getGmrBizCode()).findB2HScene(sceneId).getSpmTracker() instanceof SPMIsolateSpmTracker);
    }

    @Test
    public void pageWhoseRenderCannotLaunchStillReachesItsListener() throws Exception {
        TestHost.config(new JSONObject());
        String appId = AppHost.install(new File("samples/demo"), "20990513");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);
        // a biz whose app render fails to launch: its page config has no widget list
        String biz = "cs_20990513";
        Map<String, Object> launchConfig = new HashMap<>();
        launchConfig.put("page", new org.json.JSONObject());
        CSService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(CSService.class.getName());
        // Registers the broken biz code with the card service before the load below uses it.
        service.registerWithConfig(new CSServiceConfig.Builder().setBizCode(biz).setLaunchOptions(new HashMap<>()).setLaunchConfig(launchConfig).build());
        List<B2HPageLoadResult> results = new ArrayList<>();
        app.getPageLoadManager().registerPageLoadListener("p_broken", results::add);

        // Loads under the broken biz code instead of the app's own biz code.
        app.getPageLoadManager().invokePageLoadSync(biz, "pages/index", params("p_broken"), "{}", page);

        // Exactly one result is expected, with a page instance but no render instance, so a render
        // that fails to launch still reaches its listener.
        assertEquals(1, results.size());
        assertNotNull(results.get(0).getInstance());
        assertNull(results.get(0).getCnkAppRenderInstance());
    }

    private static Map<String, Object> params(String pageUniqueId) {
        // A mutable copy, because the tests add and remove keys on it.
        Map<String, Object> params = new HashMap<>(Collections.singletonMap("pageUniqueId", pageUniqueId));
        params.put("supportDarkMode", Boolean.FALSE);
        return params;
    }

    /**
     * Idles the host 50 ms at a time until a CKPageView appears or timeoutMs of wall-clock time
     * has passed; returns null on timeout, which the caller asserts against.
     */
    private static CKPageView awaitPageView(View root, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        CKPageView view = null;
        while (view == null && System.currentTimeMillis() < end) {
            AppHost.idle(50);
            view = findPageView(root);
        }
        return view;
    }

    /**
     * Depth-first search of the view tree; returns the first CKPageView in child order, or null
     * when there is none.
     */
    private static CKPageView findPageView(View view) {
        if (view instanceof CKPageView) {
            return (CKPageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CKPageView found = findPageView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
