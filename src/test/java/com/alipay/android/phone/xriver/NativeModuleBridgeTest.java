/*
 * Drives the b2h native module of a running sample app the way the engine does from JS, and checks
 * its replies. Each test installs samples/demo under its own app id, starts it as DemoModuleApp,
 * and gets the module from DemoModuleApp.b2h with an engine id and an instance id. Sync calls go
 * through callSync and return a JSON reply. Async calls go through call and answer into an Answers
 * callback, which only collects what it is given. setUp sets an empty config before each test.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.module.CNKNativeModule;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.SimpleJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The "b2h" native module bridge, driven as the engine drives it for a running app's JS. */
@RunWith(RobolectricTestRunner.class)
public class NativeModuleBridgeTest {
    @Before
    public void setUp() throws Exception {
        TestHost.config(new JSONObject());
    }

    /** Installs the sample bundle for appId and starts it as a DemoModuleApp, as the host starts an app class. */
    private static ACMicroApp startDemoApp(String appId) throws Exception {
        AppHost.install(new File("samples/demo"), appId);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle(), DemoModuleApp.class);
        // Waits up to 10000 ms for the app's first page, so a start that shows no page fails here
        // rather than in the later module calls.
        assertNotNull(AppHost.awaitPage(10000));
        return app;
    }

    /** A JS callback as the engine hands it; it keeps every answer. */
    private static final class Answers extends SimpleJSCallback {
        /**
         * Results in the order they arrive; the tests check the size to show that a call answered
         * exactly once.
         */
        final List<Object> got = new ArrayList<>();

        Answers(String instanceId, String callbackId) {
            super(instanceId, callbackId);
        }

        /**
         * Keeps each result instead of delivering it to JS; keepAlive is ignored.
         */
        @Override
        public void invokeAndKeepAlive(Object result, boolean keepAlive) {
            got.add(result);
        }
    }

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /** The page id the engine gave the app's first page. */
    private static String pageInstanceId(String engineId) {
        // Takes the first pageView record of this engine and returns its second space-separated
        // word as the page id, or null if no such record exists.
        for (String line : CKEngineManager.getRecord()) {
            if (line.startsWith("pageView ") && line.contains(" engine " + engineId + " config")) {
                return line.split(" ")[1];
            }
        }
        return null;
    }

    @Test
    public void requireNativeModuleGivesMethodsConstantsAndEventPrefix() throws Exception {
        ACMicroApp app = startDemoApp("20990801");
        // JS of the page asks first: the registry is found through the page's render.
        CNKNativeModule b2h = DemoModuleApp.b2h(app.getAppEngineId(), pageInstanceId(app.getAppEngineId()));

        // The reply wraps the module description as data.detail: constants, an events prefix, and
        // an apis list whose name, type and signature entries are compared as whole objects.
        JSONObject detail = ((JSONObject) b2h.callSync("requireNativeModule", json("{\"id\":\"Demo\"}"))).getJSONObject("data").getJSONObject("detail");

        assertEquals("1.0", detail.getJSONObject("constants").getString("version"));
        assertEquals("Demo", detail.getJSONObject("events").getString("prefix"));
        assertTrue(detail.getJSONArray("apis").contains(json("{\"name\":\"greet\",\"type\":\"sync\",\"signature\":\"S.Si\"}")));
        assertTrue(detail.getJSONArray("apis").contains(json("{\"name\":\"add\",\"type\":\"async\",\"signature\":\"v.iiX\"}")));
        // The test expects requireNativeModule to have put the Java module into the app's
        // registry.
        assertNotNull(app.getModuleRegistry().getJavaModule("Demo"));
    }

    @Test
    public void callsInvokeTheJavaMethodWithConvertedArgumentsAndAnswerOnce() throws Exception {
        ACMicroApp app = startDemoApp("20990802");
        String engineId = app.getAppEngineId();
        // Both ids are the engine id here, while the first test passes the page's id as the second
        // one.
        CNKNativeModule b2h = DemoModuleApp.b2h(engineId, engineId);

        // The first call of the app's JS is an async one: the registry is there for it.
        Answers answers = new Answers(engineId, "41");
        // params holds the arguments in order. The reply of sum 3 for 1 and 2.0 shows the double
        // is accepted where an int is summed. The last value, 41, equals the callback id given to
        // Answers.
        b2h.call("callNativeModuleMethod", json("{\"id\":\"Demo\",\"method\":\"add\",\"params\":[1,2.0,41]}"), answers);
        assertEquals(1, answers.got.size());
        assertEquals(json("{\"success\":true,\"detail\":{\"sum\":3}}"), answers.got.get(0));

        JSONObject reply = (JSONObject) b2h.callSync("callNativeModuleMethod", json("{\"id\":\"Demo\",\"method\":\"greet\",\"params\":[\"js\",\"2\"]}"));
        // A sync call nests the method's own success and detail inside an outer success and data.
        assertEquals(json("{\"success\":true,\"data\":{\"success\":true,\"detail\":\"hello js, hello js\"}}"), reply);
    }

    @Test
    public void moduleEventReachesJsThroughSendAppEvent() throws Exception {
        ACMicroApp app = startDemoApp("20990803");
        String engineId = app.getAppEngineId();
        CNKNativeModule b2h = DemoModuleApp.b2h(engineId, engineId);

        // Subscribes to Sum. The expected record line shows the event under the module's prefix as
        // DemoSum, carrying sum 9 from 4 + 5.
        b2h.callSync("addEventListener", json("{\"id\":\"Demo\",\"params\":[\"Sum\"]}"));
        b2h.call("callNativeModuleMethod", json("{\"id\":\"Demo\",\"method\":\"add\",\"params\":[4,5,42]}"), new Answers(engineId, "42"));

        assertTrue(CKEngineManager.getRecord().contains("app event " + engineId + " DemoSum data {\"eventData\":{\"sum\":9}}"));
    }

    @Test
    public void wrongCallsAnswerAnError() throws Exception {
        ACMicroApp app = startDemoApp("20990804");
        String engineId = app.getAppEngineId();
        CNKNativeModule b2h = DemoModuleApp.b2h(engineId, engineId);

        Answers answers = new Answers(engineId, "43");
        // A string where a number is wanted: the async path still answers once, with success
        // false.
        b2h.call("callNativeModuleMethod", json("{\"id\":\"Demo\",\"method\":\"add\",\"params\":[\"one\",2,43]}"), answers);
        assertEquals(1, answers.got.size());
        assertEquals(false, ((JSONObject) answers.got.get(0)).getBoolean("success"));

        // Four failures of different kinds: a non-numeric second greet argument, a missing
        // argument, an unknown method, and an unknown module id. Each is expected to give success
        // false and an errorMessage in data.
        String[] wrong = {
            "{\"id\":\"Demo\",\"method\":\"greet\",\"params\":[\"js\",\"two\"]}",
            "{\"id\":\"Demo\",\"method\":\"greet\",\"params\":[\"js\"]}",
            "{\"id\":\"Demo\",\"method\":\"nothing\",\"params\":[]}",
            "{\"id\":\"Nobody\",\"method\":\"greet\",\"params\":[\"js\",1]}",
        };
        for (String call : wrong) {
            JSONObject data = ((JSONObject) b2h.callSync("callNativeModuleMethod", json(call))).getJSONObject("data");
            // The call text is the assertion message, so a failure names the case that broke.
            assertEquals(call, false, data.getBoolean("success"));
            assertNotNull(call, data.getString("errorMessage"));
        }
    }
}
