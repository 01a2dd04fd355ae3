/*
 * Starts the demo app with the request-handler switch on and drives the engine's font request
 * handler with hand-built requests, checking fonts from the app package, from host assets and from
 * a download folder, and the error answers for missing ones. start must run before send, since
 * send reads the handler and page fields it sets. send puts the engine and page instance ids in
 * the request parameters and returns an Answers list that collects the listener's callbacks.
 * Answers.await idles the main looper until an answer arrives, then asserts there is exactly one.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.AppHost;
import com.alipay.android.phone.xriver.TestHost;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.handler.ICKRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The font request handler the engine is given when bundle2h_enable_request_handler is on. */
@RunWith(RobolectricTestRunner.class)
public class FontHandlerTest {
    private ACMicroApp app;
    private ICKRequestHandler handler;
    private CSGAPageActivity page;

    @Before
    public void setUp() throws Exception {
        JSONObject config = new JSONObject();
        config.put("bundle2h_enable_request_handler", "yes");
        TestHost.config(config);
    }

    private void start(String appId) throws Exception {
        app = ImageHandlerTest.startDemo(appId);
        // The last page opened is taken as this app's page.
        page = (CSGAPageActivity) AppHost.PAGES.get(AppHost.PAGES.size() - 1);
        handler = CKHandlerManager.getInstance(app.getAppEngineId()).getRequestHandler();
        // The handler type shows the switch in the config took effect.
        assertTrue(handler instanceof B2HFontRequestHandler);
    }

    @Test
    public void fontFromTheAppPackageIsReadThenServedFromMemory() throws Exception {
        start("20990911");

        Answers first = send("/fonts/DejaVuSans.ttf", app.getAppEngineId());
        // await also fails the test if more than one answer came.
        assertEquals(200, first.await().getStatusCode());
        assertArrayEquals(ImageHandlerTest.font(), first.get(0).getData());

        Answers again = send("/fonts/DejaVuSans.ttf", app.getAppEngineId());
        // The second request for the same path gets exactly one answer with the same bytes.
        assertEquals(1, again.size());
        assertArrayEquals(ImageHandlerTest.font(), again.get(0).getData());
    }

    @Test
    public void fontFromTheHostIsReadFromItsAssetsOrItsDownloadFolder() throws Exception {
        start("20990912");
        File folder = Files.createTempDirectory("fonts").toFile();
        Files.write(new File(folder, "Online.ttf").toPath(), ImageHandlerTest.font());
        // The "bundlex.fonts" system property names the download folder; its old value is kept and
        // restored in finally so other tests see it unchanged.
        String fonts = System.getProperty("bundlex.fonts");
        System.setProperty("bundlex.fonts", folder.getAbsolutePath());
        try {
            Answers builtIn = send("alipays://platformapi/font/AlipayNumber", app.getAppEngineId());
            assertEquals(200, builtIn.await().getStatusCode());
            // The host names its built-in fonts by asset paths of its own package.
            assertArrayEquals(asset("fonts/AlipayNumber.ttf"), builtIn.get(0).getData());

            // The file name at the end of the URL matches the file written to the folder, and the
            // bytes come back from there.
            Answers online = send("https://fonts.example.invalid/Online.ttf", app.getAppEngineId());
            assertEquals(200, online.await().getStatusCode());
            assertArrayEquals(ImageHandlerTest.font(), online.get(0).getData());
        } finally {
            if (fonts == null) {
                System.clearProperty("bundlex.fonts");
            } else {
                System.setProperty("bundlex.fonts", fonts);
            }
        }
    }

    @Test
    public void missingFontsAnswerAnErrorAndAreReported() throws Exception {
        JSONObject config = new JSONObject();
        config.put("bundle2h_enable_request_handler", "yes");
        config.put("bundle2h_enable_yuyan_data_report", "yes");
        TestHost.config(config);
        // The monitor manager reads its report switch when it is first made.
        Field instance = B2HMonitorManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Object monitors = instance.get(null);
        instance.set(null, null);
        try {
            missingFonts();
        } finally {
            instance.set(null, monitors);
        }
    }

    private void missingFonts() throws Exception {
        start("20990913");

        // Each row gives the URL, the engine id sent and the start of the expected error message.
        for (String[] missing : new String[][]{
                {"/fonts/None.ttf", app.getAppEngineId(), "resource_not_found"},
                {"/fonts/DejaVuSans.ttf", "no-such-engine", "app_not_found"},
                {"alipays://platformapi/font/NoSuchFont", app.getAppEngineId(), "asset_not_found"},
                {"https://fonts.example.invalid/NoSuchFont.ttf", app.getAppEngineId(), "download error"}}) {
            ICKRequestHandler.ICKHttpResponse answer = send(missing[0], missing[1]).await();
            // A failure answers status 0 with null data, never a missing callback.
            assertEquals(missing[0], 0, answer.getStatusCode());
            assertNull(answer.getData());
            assertTrue(answer.getErrorMessage(), answer.getErrorMessage().startsWith(missing[2]));
        }
        // Each error is reported to the monitor of the page's app, connection logging being off, the unknown app's too.
        int reported = 0;
        for (String line : LoggerFactory.getRecords()) {
            // A log record counts when it names the error event and this page's app id, so all
            // four failures, the unknown engine's included, must be logged under the page's app.
            reported += line.contains("H5_AL_NETWORK_PERFORMANCE_ERROR") && line.contains("appId=20990913") ? 1 : 0;
        }
        assertEquals(4, reported);
    }

    private Answers send(String url, String engineId) {
        Map<String, Object> params = new HashMap<>();
        // These two parameter keys are how the handler finds the app engine and the page the
        // request is for.
        params.put("PARAM_KEY_APP_INSTANCE", engineId);
        params.put("PARAM_KEY_PAGE_INSTANCE", page.getInstanceId());
        Answers answers = new Answers();
        handler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public Map<String, Object> getParameters() {
                return params;
            }
        }, answers);
        return answers;
    }

    private static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** What the engine's listener was answered, in order. */
    static class Answers extends CopyOnWriteArrayList<ICKRequestHandler.ICKHttpResponse> implements ICKRequestHandler.ICKOnHttpListener {
        @Override
        public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
            add(response);
        }

        ICKRequestHandler.ICKHttpResponse await() throws InterruptedException {
            // Waits up to 5000 ms in 20 ms idle steps, then idles 100 ms more so a second,
            // unexpected answer would also be caught by the size check.
            long end = System.currentTimeMillis() + 5000;
            while (isEmpty() && System.currentTimeMillis() < end) {
                AppHost.idle(20);
            }
            AppHost.idle(100);
            assertEquals(1, size());
            return get(0);
        }
    }
}
