package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.jsapi.CNKAppMyJSApi;
import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's monitor: its visit, leave and JS API error reports, and the switch that turns them off. */
@RunWith(RobolectricTestRunner.class)
public class MonitorReportTest {
    @Test
    public void startingAndLeavingAnAppWritesItsVisitAndLeaveReports() throws Exception {
        ACMicroApp app = start("20991101", true);
        String engineId = app.getAppEngineId();
        assertEquals(1, reports("webapp-tiny", "subType=H5_AL_SESSION_FROM_NATIVE", "appId=20991101", "version=1.0.0").size());
        assertNotNull(B2HMonitorManager.getInstance().getMonitorByAppInstanceId(engineId));
        assertEquals(1, reports("webapp-tiny", "isFirstPage=true", "appId=20991101").size());

        app.destroy(null);
        AppHost.idle(3500);

        assertEquals(1, reports("leaveApp: " + engineId + "\u0000").size());
        assertNull(B2HMonitorManager.getInstance().getMonitorByAppInstanceId(engineId));
    }

    @Test
    public void jsApiErrorWritesBehaviourReportWithItsType() throws Exception {
        ACMicroApp app = start("20991102", true);

        Object reply = my(app).callSync("noSuchApi20991102", new JSONObject());
        my(app).callSync("configService.getConfig", JSONObject.parseObject("{\"configKey\":\"bundle2h_enable_yuyan_data_report\"}"));

        assertNotNull(((JSONObject) reply).get("error"));
        List<String> behaviour = reports("[behavor] click", "seedID=H5_AL_JSAPI_RESULT_ERROR", "jsapiName=noSuchApi20991102", "appId=20991102");
        assertEquals(1, behaviour.size());
        assertTrue(behaviour.get(0).contains("jsapiType=MY"));
        assertEquals(0, reports("[behavor] click", "jsapiName=configService.getConfig", "appId=20991102").size());
    }

    @Test
    public void reportsAreOffWhenTheSwitchIsOff() throws Exception {
        ACMicroApp app = start("20991103", false);
        my(app).callSync("noSuchApi20991103", new JSONObject());
        String engineId = app.getAppEngineId();
        app.destroy(null);
        AppHost.idle(200);

        assertEquals(0, reports("[monitor]", "appId=20991103").size());
        assertEquals(0, reports("[behavor]", "appId=20991103").size());
        assertNull(B2HMonitorManager.getInstance().getMonitorByAppInstanceId(engineId));
    }

    /** Starts the sample app with the report switch on or off; the switch is read when the manager is first made. */
    private static ACMicroApp start(String appId, boolean reports) throws Exception {
        JSONObject config = new JSONObject();
        if (reports) {
            config.put("bundle2h_enable_yuyan_data_report", "yes");
        }
        TestHost.config(config);
        Field instance = B2HMonitorManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppHost.install(new File("samples/demo"), appId);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        assertNotNull(AppHost.awaitPage(10000));
        return app;
    }

    /** The "my" JS API module as the engine hands it to the app's JS. */
    private static CNKAppMyJSApi my(ACMicroApp app) {
        return (CNKAppMyJSApi) ((CKFalconAppEngine) CKEngineManager.getEngine(app.getAppEngineId())).getModuleManager().getModule("my", app.getAppEngineId());
    }

    /** Logged lines holding every part; "\u0000" marks the end of a line. */
    static List<String> reports(String... parts) {
        List<String> found = new ArrayList<>();
        for (String line : LoggerFactory.getRecords()) {
            boolean all = true;
            for (String part : parts) {
                all &= (line + "\u0000").contains(part);
            }
            if (all) {
                found.add(line);
            }
        }
        return found;
    }
}
