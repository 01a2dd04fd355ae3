/*
 * Exercises the rules the worker engine path rests on by calling its parts directly instead of
 * through JS. These are B2HJSCallback routing, B2HPageEngine destruction, the B2HJNIUtil up-calls
 * for page meta and module calls, and EngineLoader readiness. launch starts the demo app with only
 * the worker whitelisted and returns its B2HAppEngine. sceneOf and awaitRecorded from
 * WorkerEngineTest find the first page and wait on the engine record. resetLoader returns the
 * loader's static flag and latch to a fresh state before each loader check.
 */
package com.alipay.android.phone.xriver;

import static com.alipay.android.phone.xriver.WorkerEngineTest.awaitRecorded;
import static com.alipay.android.phone.xriver.WorkerEngineTest.sceneOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.B2HAppEngine;
import com.alipay.android.phone.xriver.bundlex.B2HJNIUtil;
import com.alipay.android.phone.xriver.bundlex.B2HJSCallback;
import com.alipay.android.phone.xriver.bundlex.B2HPageEngine;
import com.alipay.android.phone.xriver.bundlex.engine.EngineLoader;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.antfin.cube.cubecore.api.CKEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules the worker engine path rests on: callback routing, native up-calls, page release, lib loading. */
@RunWith(RobolectricTestRunner.class)
public class WorkerRulesTest {

    @Test
    public void jsApiResultsGoToThePageOrTheAppWithTheirKeepAlive() throws Exception {
        B2HAppEngine engine = launch("20991311");
        String engineId = engine.getEngineId();
        String scene = sceneOf(engineId);

        // A callback whose target is the scene is recorded on the page. One whose target is the
        // engine id is recorded on the engine. Each line carries its keepAlive flag and data.
        new B2HJSCallback(engineId, scene, "cb-page").invokeAndKeepAlive(Collections.singletonMap("r", 1), false);
        awaitRecorded("bundle2h page " + scene + " jsapi callback cb-page keepAlive false data {r=1}");
        new B2HJSCallback(engineId, engineId, "cb-app").invokeAndKeepAlive(Collections.singletonMap("r", 2), true);
        awaitRecorded("bundle2h engine " + engineId + " jsapi callback cb-app keepAlive true data {r=2}");

        // A page destroyed through the engine leaves it; a second destroy does not reach the engine.
        B2HPageEngine page = engine.getPage(scene);
        page.destroyPage();
        awaitRecorded("bundle2h page " + scene + " destroyed");
        assertNull(engine.getPage(scene));
        // The record size is taken after the first destroy; it must stay unchanged after the
        // second.
        int records = CKEngineManager.getRecord().size();
        page.destroyPage();
        assertEquals(records, CKEngineManager.getRecord().size());
    }

    @Test
    public void nativeUpCallsReachThePageOrAnswerWithAnError() throws Exception {
        B2HAppEngine engine = launch("20991312");
        String engineId = engine.getEngineId();
        String scene = sceneOf(engineId);
        List<Map<String, Object>> delegated = new ArrayList<>();
        // The delegate collects the change map of every meta update that changes something.
        engine.getPage(scene).setPageDelegate(delegated::add);

        Map<String, Object> first = new HashMap<>();
        first.put("data-aspm-a", "a1");
        first.put("data-auto-log-pv", true);
        first.put("data-mdata", Collections.singletonMap("k", 1));
        // First update: aspm-a and mdata come through as changes; data-auto-log-pv is never passed
        // on.
        B2HJNIUtil.onFalconPageMetaUpdated(engineId, scene, first);
        Map<String, Object> second = new HashMap<>();
        second.put("data-aspm-a", "a1");
        second.put("data-aspm-b", "b2");
        second.put("data-auto-log-pv", "false");
        // Second update: aspm-a is unchanged and auto-log-pv is not passed, so only aspm-b reaches
        // the delegate. The identical third update changes nothing, and an unknown scene is
        // dropped, for two calls in all.
        B2HJNIUtil.onFalconPageMetaUpdated(engineId, scene, second);
        B2HJNIUtil.onFalconPageMetaUpdated(engineId, scene, second);
        B2HJNIUtil.onFalconPageMetaUpdated(engineId, "no-such-page", first);

        assertEquals(2, delegated.size());
        Map<String, Object> firstChanges = new HashMap<>();
        firstChanges.put("data-aspm-a", "a1");
        firstChanges.put("data-mdata", Collections.singletonMap("k", 1));
        assertEquals(firstChanges, delegated.get(0));
        assertEquals(Collections.singletonMap("data-aspm-b", "b2"), delegated.get(1));

        // Module calls the engine cannot serve come back as internal-error results, never thrown.
        assertEquals("cannot find appEngine", errorOf(B2HJNIUtil.invokeB2HAppModule(null, "ac", "call", "t1", new ArrayList<>())));
        // An unknown engine id answers "engine is not b2h", while a null id answers "cannot find
        // appEngine".
        assertEquals("engine is not b2h", errorOf(B2HJNIUtil.invokeB2HAppModule("no-such-engine", "ac", "call", "t2", new ArrayList<>())));
        // Params that are not a list give an error message starting with "error.".
        assertTrue(errorOf(B2HJNIUtil.invokeB2HAppModule(engineId, "ac", "call", "t3", "not a list")).startsWith("error."));
    }

    @Test
    public void engineLoaderMarksTheLibsReadyAndWakesItsWaiters() throws Exception {
        TestHost.start();
        resetLoader();
        // A one-element array lets the waiter thread hand its result back through the lambda.
        boolean[] woke = new boolean[1];
        // Blocks for up to 5000 ms until the libs are ready, returning whether they became ready.
        Thread waiter = new Thread(() -> woke[0] = EngineLoader.INSTANCE.waitForNativeLibsSync(5000));
        long start = System.currentTimeMillis();
        waiter.start();
        // Gives the waiter 200 ms to block, so it is woken by the load and does not find the flag
        // already set.
        Thread.sleep(200);
        EngineLoader.INSTANCE.loadNativeLibsAsync(RuntimeEnvironment.getApplication());
        waiter.join();
        assertTrue(woke[0]);
        // Well under the 5 s wait, so the latch released the waiter, not its timeout.
        assertTrue(System.currentTimeMillis() - start < 3000);

        resetLoader();
        assertFalse(EngineLoader.INSTANCE.isNativeLibsReady());
        // The synchronous load sets the ready flag itself, without the async path.
        assertTrue(EngineLoader.INSTANCE.loadLibSync());
        assertTrue(EngineLoader.INSTANCE.isNativeLibsReady());
    }

    private static B2HAppEngine launch(String appId) throws Exception {
        JSONObject config = new JSONObject();
        config.put("bundle2h_enable_worker", "{\"whitelist\":[\"" + appId + "\"]}");
        TestHost.config(config);
        AppHost.install(new File("samples/demo"), appId);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);
        return ((CNKAppRender) app.getAppRender()).getB2hEngine();
    }

    /**
     * Module results are maps with the error text under errorMessage; String.valueOf turns a
     * missing entry into "null".
     */
    private static String errorOf(Object result) {
        return String.valueOf(((Map<?, ?>) result).get("errorMessage"));
    }

    /** Back to a process where the libs were never loaded (the library itself stays loaded). */
    private static void resetLoader() throws Exception {
        // Clears the ready flag, then installs a fresh latch with count 1 so new waiters block
        // until the next load.
        Field ready = EngineLoader.class.getDeclaredField("isNativeLibsReady");
        ready.setAccessible(true);
        ((AtomicBoolean) ready.get(null)).set(false);
        Field latch = EngineLoader.class.getDeclaredField("countDownLatch");
        latch.setAccessible(true);
        latch.set(null, new CountDownLatch(1));
    }
}
