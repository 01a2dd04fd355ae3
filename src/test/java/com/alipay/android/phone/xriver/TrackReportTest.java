/*
 * Checks what the app tracker reports by starting demo apps through AppHost and searching the log
 * lines that MonitorReportTest.reports gathers. install writes the demo bundle under a fresh app
 * id. startWithoutPage launches it but consumes the page intent, so no page is shown.
 * awaitNoPageCheck waits until the tracker logs its no-page check and the post lands. Each test
 * writes its config first, because the no-page check, restart and SPM isolation follow it. Each
 * app gets its own id so reports can be told apart.
 */
package com.alipay.android.phone.xriver;

import static com.alipay.android.phone.xriver.MonitorReportTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppAcJSApi;
import com.alipay.android.phone.xriver.bundlex.renderInstance.CNKAppRenderInstance;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.CKFalconPageEventLog;
import com.antfin.cube.cubecore.api.CKFalconPageExposureLog;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/** The app's tracker (no-page report, restart decision) and the isolated SPM tracker of its pages. */
@RunWith(RobolectricTestRunner.class)
public class TrackReportTest {
    @Test
    public void appThatOpensNoPageWritesTheNoPageReport() throws Exception {
        // Turns the no-page check on with a 1 second timeout; every app started under this config
        // is watched for a page.
        TestHost.config(JSONObject.parseObject("{\"b2h_enable_none_page_check\":\"yes\",\"b2h_none_page_check_timeout\":\"1\"}"));
        // This app never shows a page, so exactly one report with reason "no page on timeout" is
        // expected for it.
        awaitNoPageCheck(startWithoutPage("20991201", false));
        // This one shows its page before the check runs, so it gets no report.
        ACMicroApp withPage = (ACMicroApp) AppHost.start(install("20991202", false), new Bundle());
        AppHost.awaitPage(10000);
        awaitNoPageCheck(withPage);
        // This one is destroyed after its check is posted and before the looper runs. The zero
        // count below shows that destroying the app cancels the pending check.
        ACMicroApp destroyed = startWithoutPage("20991207", false);
        awaitNoPageCheck(destroyed);
        destroyed.destroy(null);
        // Runs two seconds of main-looper time, past the 1 second timeout, so posted checks fire.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, reports("mtBizReport biz=cubeengine sub=61017", "appId=20991201", "reason=no page on timeout").size());
        assertEquals(0, reports("sub=61017", "appId=20991202").size());
        assertEquals(0, reports("sub=61017", "appId=20991207").size());

        // With the switch off, a pageless app neither reports nor logs the check, even after six
        // seconds of looper time.
        TestHost.config(new JSONObject());
        ACMicroApp unchecked = startWithoutPage("20991203", false);
        AppHost.idle(300);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, reports("sub=61017", "appId=20991203").size());
        // Matching on the tracker's toString ties the log line to this app's tracker.
        assertEquals(0, reports("checkIfAppNoPage: noPageCheckTimeSeconds", unchecked.getAppTracker().toString()).size());
    }

    @Test
    public void restartReusesAnAppWithAPageAndStartsAnExpiredAppWithoutOneAnew() throws Exception {
        // Auto-kill on with an expiry value t of 0. The short sleep before the second start then
        // makes a pageless app count as expired.
        TestHost.config(JSONObject.parseObject("{\"b2h_app_auto_kill\":{\"switch\":\"yes\"},\"b2h_app_expired_time\":{\"value\":{\"t\":0}}}"));
        ACMicroApp withPage = (ACMicroApp) AppHost.start(install("20991204", false), new Bundle());
        AppHost.awaitPage(10000);
        // An app that showed a page is handed back as the same instance on a second start.
        assertSame(withPage, AppHost.start("20991204", new Bundle()));

        ACMicroApp withoutPage = startWithoutPage("20991205", false);
        // Lets a few milliseconds pass beyond the zero expiry before starting the pageless app
        // again.
        Thread.sleep(5);
        assertNotSame(withoutPage, AppHost.start("20991205", new Bundle()));
    }

    @Test
    public void exposureAndClickLogsOfAnIsolatedPageAreCommittedWithTheirSpmIds() throws Exception {
        TestHost.config(new JSONObject());
        // spmIsolation true in the manifest sends this app's page logs through the isolated SPM
        // tracker.
        ACMicroApp app = (ACMicroApp) AppHost.start(install("20991206", true), new Bundle());
        CSGAPageActivity page = (CSGAPageActivity) AppHost.awaitPage(10000);
        // The render instance is found by the activity's instance id, the same id the ac call
        // below passes as js_identifier.
        CNKAppRenderInstance instance = (CNKAppRenderInstance) CNKPageInstanceManager.instanceManager().findRenderInstance(page.getInstanceId());
        Map<String, Object> meta = new HashMap<>();
        meta.put("js_identifier", page.getInstanceId());
        meta.put("phase", "start");
        // The isolationSPMEvent start call binds bizCode, spmId and pageToken to the page. It
        // shows up as the "[torch] page" start report, and the token reappears as pageHash.
        meta.put("detail", JSONObject.parseObject("{\"bizCode\":\"b20991206\",\"spmId\":\"a1.b20991206\",\"pageToken\":\"t20991206\"}"));
        ((CNKAppAcJSApi) ((CKFalconAppEngine) CKEngineManager.getEngine(app.getAppEngineId())).getModuleManager()
                .getModule("ac", app.getAppEngineId())).call("isolationSPMEvent", meta, null);

        CKFalconPageExposureLog shown = new CKFalconPageExposureLog();
        shown.setSpmId("a1.b20991206.c1.d1");
        shown.setSpmParams(params("b20991206"));
        // A visible frame of 50 by 100 inside a 100 by 100 origin is reported as percent=50.
        shown.setVisiableFrame(new RectF(0, 0, 50, 100));
        shown.setOriginWidth(100);
        shown.setOriginHeight(100);
        // Its params carry no bizCode; this exposure yields no report.
        CKFalconPageExposureLog noBizCode = new CKFalconPageExposureLog();
        noBizCode.setSpmId("a1.b20991206.c1.d9");
        noBizCode.setSpmParams(params(null));
        ArrayList<CKFalconPageExposureLog> exposures = new ArrayList<>();
        exposures.add(shown);
        exposures.add(noBizCode);
        instance.onExposureLog(exposures, true, null);
        CKFalconPageEventLog click = new CKFalconPageEventLog();
        click.setSpmId("a1.b20991206.c1.d2");
        click.setSpmParams(params("b20991206"));
        instance.onEventLog(click, null);

        // Each fragment ends in a comma so a value such as d1 cannot match a longer one like d10.
        assertEquals(1, reports("[torch] exposure", "spm=a1.b20991206.c1.d1,", "bizCode=b20991206,", "pageHash=t20991206,", "percent=50,").size());
        assertEquals(0, reports("spm=a1.b20991206.c1.d9,").size());
        assertEquals(1, reports("[torch] click", "spm=a1.b20991206.c1.d2,", "bizCode=b20991206,").size());
        assertEquals(1, reports("[torch] page", "spm=a1.b20991206,", "state=start,").size());

        // Destroying the app ends the isolated page, which yields the end report with the same
        // pageHash.
        app.destroy(null);
        AppHost.idle(500);
        assertEquals(1, reports("[torch] page", "spm=a1.b20991206,", "pageHash=t20991206,", "state=end,").size());
    }

    /**
     * spmPageToken is always t20991206; bizCode is added only when one is given.
     */
    private static Map<String, String> params(String bizCode) {
        Map<String, String> params = new HashMap<>();
        if (bizCode != null) {
            params.put("bizCode", bizCode);
        }
        params.put("spmPageToken", "t20991206");
        return params;
    }

    /** Installs the sample bundle under appId, with "spmIsolation" in its bundle.json if asked. */
    private static String install(String appId, boolean spmIsolation) throws Exception {
        TestHost.start();
        Map<String, String> files = new TreeMap<>();
        // Read relative to the working directory, so tests must run from the project root.
        File demo = new File("samples/demo");
        for (String name : new String[] {"bundle.json", "index.js", "templates/pages/index.template"}) {
            files.put(name, new String(Files.readAllBytes(new File(demo, name).toPath()), StandardCharsets.UTF_8));
        }
        JSONObject manifest = JSONObject.parseObject(files.get("bundle.json"));
        // Overrides the sample manifest's spmIsolation with the requested value.
        manifest.put("spmIsolation", spmIsolation);
        files.put("bundle.json", manifest.toJSONString());
        TestHost.installBundle(appId, "1.0.0", files);
        return appId;
    }

    /** Starts the app as the host does but never shows the page it opens. */
    private static ACMicroApp startWithoutPage(String appId, boolean spmIsolation) throws Exception {
        // Polls for up to 10 s, running the main looper, until the page's start intent appears.
        ACMicroApp app = (ACMicroApp) AppHost.start(install(appId, spmIsolation), new Bundle());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Consumes the page intent; the page activity is never created from it, so the app stays
        // without a page.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return app;
    }

    private static void awaitNoPageCheck(ACMicroApp app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s for this tracker's check log line.
        while (System.currentTimeMillis() < end && reports("checkIfAppNoPage: noPageCheckTimeSeconds", app.getAppTracker().toString()).isEmpty()) {
            Thread.sleep(10);
        }
        // the check is logged just before it is posted to the main looper: let the post land
        Thread.sleep(200);
    }
}
