/*
 * Drives an app start the way the host does, under Robolectric. Each test installs a sample bundle
 * through AppHost, starts it and waits for the first page activity. It then checks the page's
 * intent extras, ACAppCache, B2HSessionManager and the engine record kept by CKEngineManager.
 * Every test starts from an empty host config, and tests that need a switch set it again before
 * starting. Each test uses its own app id, which keeps its entries in those shared singletons
 * apart from the other tests'.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.session.B2HSessionManager;
import com.antfin.cube.cubecore.api.CKEngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Starting an app from its bundle, as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        // Resets the config to an empty object before every test, so switches are set only by the
        // test that calls config again.
        TestHost.config(new JSONObject());
    }

    @Test
    public void appStartsFromItsBundleAndOpensItsFirstPage() throws Exception {
        // Installs the sample folder under the given app id and returns the id that start takes.
        String appId = AppHost.install(new File("samples/demo"), "20990101");
        // The result is cast to ACMicroApp to reach its instance count, package, biz code and
        // engine id.
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        // Blocks until a page activity appears, for at most the given timeout.
        Activity page = AppHost.awaitPage(10000);

        assertTrue(page instanceof CSGAPageActivity);
        assertEquals("pages/index", page.getIntent().getStringExtra("pageId"));
        assertEquals(appId, page.getIntent().getStringExtra("appId"));
        // The urlParams extra is a JSON string whose instanceId leads back, through ACAppCache, to
        // the very app object that start returned.
        assertSame(app, ACAppCache.INSTANCE.getAppByInstanceId(JSONObject.parseObject(page.getIntent().getStringExtra("urlParams")).getString("instanceId")));
        // The engine record logs engine calls as text; the entry page must have been created there
        // under its page id.
        assertTrue(CKEngineManager.getRecord().toString().contains("createPage pageId pages/index"));
        // Right after the first page opens, exactly one activity counts as active.
        assertEquals(1, app.getActiveActivityCount());
    }

    @Test
    public void bundleThatCannotBeHadEndsOnTheErrorPageAndTheNextStartLoadsItAgain() throws Exception {
        JSONObject config = new JSONObject();
        // The auto-kill switch is itself a JSON string nested inside the config, not an object.
        config.put("b2h_app_auto_kill", "{\"switch\":\"yes\"}");
        TestHost.config(config);
        // Nothing is installed under this id yet, so the bundle cannot be had and the start ends
        // on the error page.
        AppHost.start("20990102", new Bundle());
        Activity page = AppHost.awaitPage(10000);

        assertNotNull(page);
        // The error page gets the empty urlParams "{}" and is already finishing when it is
        // returned.
        assertEquals("{}", page.getIntent().getStringExtra("urlParams"));
        assertTrue(page.isFinishing());

        // Installing after the failure is enough: the next start loads the bundle again and opens
        // the entry page.
        AppHost.install(new File("samples/demo"), "20990102");
        AppHost.start("20990102", new Bundle());
        assertEquals("pages/index", AppHost.awaitPage(10000).getIntent().getStringExtra("pageId"));
    }

    @Test
    public void startAskingANewerBundleDownloadsItAndOpensIt() throws Exception {
        String appId = AppHost.install(new File("samples/demo"), "20990105");
        File downloads = Files.createTempDirectory("downloads").toFile();
        // A 2.0.0 copy is built with installFolder and then moved into a temp folder, so it is
        // only found through the bundlex.downloads property.
        File newer = TestHost.installFolder(appId, "2.0.0", new File("samples/demo"));
        Files.move(newer.toPath(), new File(downloads, newer.getName()).toPath());
        System.setProperty("bundlex.downloads", downloads.getAbsolutePath());
        try {
            Bundle params = new Bundle();
            // A minVersion above the installed one makes start fetch the newer bundle before
            // opening the page.
            params.putString("minVersion", "2.0.0");
            ACMicroApp app = (ACMicroApp) AppHost.start(appId, params);
            assertEquals("pages/index", AppHost.awaitPage(10000).getIntent().getStringExtra("pageId"));
            assertEquals("2.0.0", app.getPkg().getBundleInfo().getVersion());
        } finally {
            // The property is cleared in finally, so it does not reach later tests even when an
            // assertion fails.
            System.clearProperty("bundlex.downloads");
        }
    }

    @Test
    public void packageCacheGivesTheAppsNextStartTheSamePackage() throws Exception {
        JSONObject config = new JSONObject();
        // With the package LRU on, the destroyed app's package stays cached for its next start.
        config.put("bundle2h_enable_pkg_lru", "yes");
        TestHost.config(config);
        String appId = AppHost.install(new File("samples/demo"), "20990104");
        ACMicroApp first = (ACMicroApp) AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);
        first.destroy(null);
        // Lets work queued by destroy run before the second start.
        AppHost.idle(500);

        ACMicroApp second = (ACMicroApp) AppHost.start(appId, new Bundle());
        assertEquals("pages/index", AppHost.awaitPage(10000).getIntent().getStringExtra("pageId"));
        // Checks for the same package object, not just an equal one.
        assertSame(first.getPkg(), second.getPkg());
    }

    @Test
    public void teardownReleasesSessionAndRender() throws Exception {
        String appId = AppHost.install(new File("samples/demo"), "20990103");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);
        // The engine id is read before destroy because the lookups after teardown need it.
        String engineId = app.getAppEngineId();
        // While the app runs, its session is found by the app's biz code.
        assertNotNull(B2HSessionManager.INSTANCE.findB2HSessionByCardBizCode(app.getGmrBizCode()));

        app.destroy(null);
        AppHost.idle(500);

        assertTrue(page.isFinishing());
        // After teardown, the app cache, the session manager and the engine registry have all
        // dropped their entries.
        assertNull(ACAppCache.INSTANCE.getApp(engineId));
        assertNull(B2HSessionManager.INSTANCE.findB2HSessionByCardBizCode(app.getGmrBizCode()));
        assertNull(CKEngineManager.getEngine(engineId));
    }

    /**
     * Local wrapper over JUnit's assertSame, which is not among the static imports.
     */
    private static void assertSame(Object expected, Object actual) {
        org.junit.Assert.assertSame(expected, actual);
    }
}
