package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.xriver.android.worker.worklet.B2HCubeWorkletHandler;
import com.alibaba.xriver.android.worker.worklet.B2HWorkletController;
import com.alibaba.xriver.android.worker.worklet.caller.WorkletFunctionResult;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.render.CNKAppRender;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/** Worklets of an app whose bundle asks for one, driven through the "my" JS API as the app's JS calls it. */
@RunWith(RobolectricTestRunner.class)
public class WorkletBridgeTest {
    @Before
    public void setUp() throws Exception {
        // setUp runs before each test, so every test starts from an empty host config.
        TestHost.config(new JSONObject());
        // The worklet's own end, played by the host: it answers each message with an "echo" message.
        B2HWorkletController.setDefaultWorkletSide(new B2HWorkletController.WorkletSide() {
            @Override
            public void onMessage(B2HWorkletController controller, JSONObject data) {
                // Posting the same data back under "echo" is what puts the "app event ... echo"
                // line in the engine record that the test checks later.
                controller.postMessageFromWorklet("echo", data);
            }

            @Override
            public WorkletFunctionResult invokeFunction(B2HWorkletController controller, String functionId, Object args) {
                return new WorkletFunctionResult(0, null, Boolean.TRUE);
            }
        });
    }

    /** Installs the sample bundle, with "needWorklet" set to "yes", for appId and starts it. */
    private static ACMicroApp startWorkletApp(String appId) throws Exception {
        TestHost.start();
        // The three sample files are read as UTF-8 text so the manifest can be edited as a plain
        // string before install.
        Map<String, String> files = new TreeMap<>();
        for (String path : new String[] {"bundle.json", "index.js", "templates/pages/index.template"}) {
            files.put(path, new String(Files.readAllBytes(new File("samples/demo", path).toPath()), StandardCharsets.UTF_8));
        }
        // The replace matches only this exact spacing; if the sample's text differs, nothing
        // changes, no worklet is made, and the test's assertNotNull on the worklet controller
        // fails.
        files.put("bundle.json", files.get("bundle.json").replace("\"needWorklet\": \"no\"", "\"needWorklet\": \"yes\""));
        TestHost.installBundle(appId, "1.0.0", files);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        // The helper waits up to 10000 ms for a page and fails if none comes, so callers can rely
        // on the engine existing.
        assertNotNull(AppHost.awaitPage(10000));
        return app;
    }

    private static JSONObject my(ACMicroApp app, String api, String params) {
        // Fetches the "my" module the engine registered under this app's engine id, which is what
        // the app's JS reaches.
        CKModule my = ((CKFalconAppEngine) CKEngineManager.getEngine(app.getAppEngineId())).getModuleManager().getModule("my", app.getAppEngineId());
        // callSync hands back the answer directly, so no callback or idling is needed; the answer
        // is cast to JSONObject.
        return (JSONObject) ((com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppMyJSApi) my).callSync(api, JSONObject.parseObject(params));
    }

    @Test
    public void workletVariablesAndMessagesRoundTrip() throws Exception {
        ACMicroApp app = startWorkletApp("20990811");
        // The engine's worklet controller is cast to the cube handler so the messages it received
        // can be read; it is null when no worklet was made.
        B2HCubeWorkletHandler engineSide = (B2HCubeWorkletHandler) ((CKFalconAppEngine) CKEngineManager.getEngine(app.getAppEngineId())).getWorkletController();
        assertNotNull("no worklet was made for the app render", engineSide);

        // The declared variable is addressed afterwards only by the ref string answered under
        // "data".
        String ref = my(app, "worklet-declareVariable", "{\"options\":{\"value\":\"1\"}}").getString("data");
        assertEquals("1", my(app, "worklet-getVariableValue", "{\"ref\":\"" + ref + "\"}").getString("data"));
        assertTrue(my(app, "worklet-setVariableValue", "{\"ref\":\"" + ref + "\",\"value\":\"2\"}").getBoolean("success"));
        assertEquals("2", my(app, "worklet-getVariableValue", "{\"ref\":\"" + ref + "\"}").getString("data"));

        assertTrue(my(app, "worklet-postMessage", "{\"data\":{\"n\":7},\"targetOrigin\":\"*\"}").getBoolean("success"));
        assertTrue(CKEngineManager.getRecord().contains("app event " + app.getAppEngineId() + " echo data {\"n\":7}"));
        assertTrue(engineSide.getReceivedMessages().contains(JSONObject.parseObject("{\"n\":7}")));

        // A get without "ref" answers success false rather than throwing.
        assertFalse(my(app, "worklet-getVariableValue", "{}").getBoolean("success"));
        // A call without a name, from an instance with a worklet, is the worklet's to answer.
        assertFalse(my(app, null, "{}").getBoolean("success"));
    }
}
