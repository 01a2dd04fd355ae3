/*
 * Runs the demo bundle with the worker switch on and with the app blacklisted, and reads the
 * engine record to see what ran. runsOnTheWorkerEngine is the shared path: it launches the app,
 * checks the B2HAppEngine behind the app render and its first page's scene, and sends an app
 * event. It then drives JS API calls through JsApiDriver and closes the page to see the engine
 * cleaned. sceneOf, awaitRecorded and close are static so WorkerRulesTest reuses them.
 * awaitRecorded is the only wait used, polling the record while idling the app host.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.B2HAppBaseEngine;
import com.alipay.android.phone.xriver.bundlex.B2HAppEngine;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.antfin.cube.cubecore.api.CKEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The worker engine path: the app runs on B2HAppEngine over the native core when config says so. */
@RunWith(RobolectricTestRunner.class)
public class WorkerEngineTest {

    @Test
    public void workerSwitchRunsTheSampleAppOnTheWorkerEngine() throws Exception {
        // Runs the shared worker path with the static engine switch at its current value.
        runsOnTheWorkerEngine("20991301");
    }

    @Test
    public void handleKeyedWorkerEngineRunsTheSameJobs() throws Exception {
        // The static engine switch on B2HAppBaseEngine is turned off for this run to take the
        // handle-keyed path. The finally block restores it, so later tests in the JVM see the old
        // value.
        boolean fix = B2HAppBaseEngine.fixEngine;
        B2HAppBaseEngine.fixEngine = false;
        try {
            runsOnTheWorkerEngine("20991302");
        } finally {
            B2HAppBaseEngine.fixEngine = fix;
        }
    }

    @Test
    public void workerSwitchOffRunsTheCubeEngine() throws Exception {
        JSONObject config = new JSONObject();
        // The switch is on, but this app id is on the blacklist, so the app stays on the cube
        // engine.
        config.put("bundle2h_enable_worker", "{\"switch\":\"yes\",\"blacklist\":[\"20991303\"]}");
        TestHost.config(config);
        String appId = AppHost.install(new File("samples/demo"), "20991303");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);

        assertNotNull(page);
        // The render holds a cube engine and no worker engine.
        CNKAppRender render = (CNKAppRender) app.getAppRender();
        assertNull(render.getB2hEngine());
        assertNotNull(render.getCube());
        assertFalse(CKEngineManager.getEngine(app.getAppEngineId()) instanceof B2HAppEngine);
        // No record line mentions this engine id as a bundle2h engine at all.
        assertFalse(CKEngineManager.getRecord().toString().contains("bundle2h engine " + app.getAppEngineId()));
    }

    /** Launch, first page, an app event, a JS API call answered through the engine, teardown. */
    static void runsOnTheWorkerEngine(String appId) throws Exception {
        JSONObject config = new JSONObject();
        // The whitelist alone, without a switch key, turns the worker on for this app id; pre-init
        // uses the same whitelist.
        config.put("bundle2h_enable_worker", "{\"whitelist\":[\"" + appId + "\"]}");
        config.put("bundle2h_pre_init", "{\"whitelist\":[\"" + appId + "\"]}");
        TestHost.config(config);
        AppHost.install(new File("samples/demo"), appId);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);
        assertNotNull(page);

        String engineId = app.getAppEngineId();
        // The worker engine held by the app render is the one registered under the app's engine
        // id, and no cube engine is held.
        B2HAppEngine engine = ((CNKAppRender) app.getAppRender()).getB2hEngine();
        assertSame(engine, CKEngineManager.getEngine(engineId));
        assertNull(((CNKAppRender) app.getAppRender()).getCube());
        awaitRecorded("bundle2h engine " + engineId + " app created");
        // The scene id is read from the engine's "page ... created" record line.
        String scene = sceneOf(engineId);
        assertNotNull(engine.getPage(scene));
        awaitRecorded("bundle2h page " + scene + " createPage pageId pages/index");

        // An app event reaches the engine with its data printed as a map, e.g. {from=host}.
        app.sendAppEvent("appResume", Collections.singletonMap("from", "host"));
        awaitRecorded("bundle2h engine " + engineId + " app event appResume data {from=host}");

        // The example's JS API calls go through the native engine's entry (B2HJNIUtil): a sync
        // call answers at once; JS registers a listener, kept alive, then posts to it, and the
        // native library records each answer under the call's task id.
        File calls = File.createTempFile("worker", ".jsonl");
        Files.write(calls.toPath(), Arrays.asList(
                "{\"module\":\"ac\",\"method\":\"getConfig\",\"params\":{\"key\":\"bundle2h_pre_init\"},\"sync\":true}",
                "{\"module\":\"ac\",\"method\":\"addNotifyListener\",\"params\":{\"name\":\"worker-" + appId + "\"}}",
                "{\"module\":\"ac\",\"method\":\"postNotification\",\"params\":{\"name\":\"worker-" + appId + "\",\"data\":{\"n\":1}}}"));
        // Reply i belongs to line i of the calls file, so indexes 0 to 2 are getConfig,
        // addNotifyListener and postNotification.
        List<JSONObject> replies = JsApiDriver.run(((CSGAPageActivity) page).getInstanceId(), calls);
        // The sync getConfig answer's data is the raw string stored under bundle2h_pre_init, the
        // same text written to the config above.
        assertEquals(config.getString("bundle2h_pre_init"), ((JSONObject) replies.get(0).getObject("replies", List.class).get(0)).getString("data"));
        // The listener's callback is kept alive (true) and the notification's is not (false), each
        // under the task id its reply reports.
        awaitRecorded("bundle2h engine " + engineId + " jsapi callback " + replies.get(1).getString("taskId") + " keepAlive true");
        awaitRecorded("bundle2h engine " + engineId + " jsapi callback " + replies.get(2).getString("taskId") + " keepAlive false");

        // Leaving the last page tears the app down: the page is released with its engine,
        // whichever of the two the engine hears of first.
        close(page);
        awaitRecorded("bundle2h engine " + engineId + " cleaned");
        String record = CKEngineManager.getRecord().toString();
        // Either line shows the page was released; which one appears depends on whether the page
        // or the engine cleanup is heard first.
        assertTrue(record.contains("bundle2h page " + scene + " destroyed")
                || record.contains("bundle2h engine " + engineId + " cleaned (app " + engineId + "), 1 pages released"));
        // After cleanup the engine is gone from the manager and holds no page under the scene.
        assertNull(CKEngineManager.getEngine(engineId));
        assertNull(engine.getPage(scene));
    }

    /** The scene id the app engine's first page was created under. */
    static String sceneOf(String engineId) throws InterruptedException {
        // Waits for any page line of this engine first, so the pattern below has text to match.
        awaitRecorded("bundle2h engine " + engineId + " page ");
        // The scene is the first run of non-space characters between "page" and "created"; only
        // the first match is used.
        Matcher m = Pattern.compile("bundle2h engine " + engineId + " page (\\S+) created").matcher(CKEngineManager.getRecord().toString());
        assertTrue("no page on " + engineId, m.find());
        return m.group(1);
    }

    /** Waits (running the main looper) until the engine record holds the fragment. */
    static void awaitRecorded(String fragment) throws InterruptedException {
        // Waits up to 5 s; once time runs out the assertion fails with the missing fragment.
        long end = System.currentTimeMillis() + 5000;
        while (!CKEngineManager.getRecord().toString().contains(fragment)) {
            assertTrue("not recorded: " + fragment, System.currentTimeMillis() < end);
            AppHost.idle(20);
        }
    }

    /** The user leaves the page: it pauses, stops and is destroyed. */
    static void close(Activity page) {
        // The lifecycle is driven by hand after finish, in the platform's order: pause, stop,
        // destroy.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        page.finish();
        instrumentation.callActivityOnPause(page);
        instrumentation.callActivityOnStop(page);
        instrumentation.callActivityOnDestroy(page);
    }
}
