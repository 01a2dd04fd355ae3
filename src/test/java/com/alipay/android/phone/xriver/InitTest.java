/*
 * Checks that starting an app triggers the engine pre-initialisation at most once per process, and
 * only for an app listed in the "bundle2h_pre_init" whitelist. The test clears B2HInit's static
 * once-flag by reflection and logs a unique marker. It then starts three apps in turn and counts
 * the init start lines logged after the marker. The counts are cumulative: 0 after the unlisted
 * app, 1 after the first listed one, and still 1 after the second.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.B2HInit;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.MicroApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** An app's start (ACMicroApp.onCreate) pre-initialises the engine once per process, for an app the config names. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initRunsOnceForTheFirstQualifyingApp() throws Exception {
        TestHost.start();
        TestHost.config(JSONObject.parseObject("{\"bundle2h_pre_init\":{\"whitelist\":[\"20991032\",\"20991033\"]}}"));
        // a fresh process: the once-per-process trigger is unused
        Field trigger = B2HInit.class.getDeclaredField("hasTrigger");
        // hasTrigger is private and static, so reflection is the only way in, and get(null) reads
        // the static value.
        trigger.setAccessible(true);
        ((AtomicBoolean) trigger.get(null)).set(false);
        // nanoTime makes the marker unique, so an earlier run in the same process cannot match it.
        String from = "InitTest start " + System.nanoTime();
        LoggerFactory.record("test", from);

        assertEquals(0, startAndCountInits("20991031", from));
        assertEquals(1, startAndCountInits("20991032", from));
        assertEquals(1, startAndCountInits("20991033", from));
    }

    /** Starts the app (it has no bundle, so it ends on its error page), closes it, and counts the inits so far. */
    private static int startAndCountInits(String appId, String marker) throws Exception {
        MicroApplication app = AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);
        app.destroy(null);
        AppHost.idle(300);
        return initRuns(marker);
    }

    /** Pre-initialisations started since the marker line. */
    private static int initRuns(String marker) {
        List<String> records = LoggerFactory.getRecords();
        int runs = 0;
        // The lookup expects the record to read "[test] " plus the marker. If no such line exists,
        // indexOf gives -1 and subList throws IndexOutOfBoundsException.
        for (String line : records.subList(records.indexOf("[test] " + marker), records.size())) {
            // This counts substring matches, so every logged line containing the start text counts
            // as one run.
            if (line.contains("B2HInit: onCreate initAsync run start")) {
                runs++;
            }
        }
        return runs;
    }
}
