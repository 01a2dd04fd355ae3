package com.alipay.android.phone.xriver.bundlex.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.AppHost;
import com.alipay.android.phone.xriver.TestHost;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

/** The prefetch provider the app render gives the engine: the app's prefetch data, behind its switch. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchDataTest {
    @Test
    public void prefetchDataIsHandedOnOnlyWhereTheSwitchAllowsTheApp() throws Exception {
        TestHost.config(new JSONObject());
        String appId = AppHost.install(new File("samples/demo"), "20990931");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);
        app.getPrefetchData().put("user", "{\"name\":\"demo\"}");
        // As CNKAppRender sets it on the engine's common handler.
        B2HPrefetchDataHandler prefetch = new B2HPrefetchDataHandler(app);

        assertTrue(prefetch.getPrefetchData().isEmpty());
        switchTo("{\"switch\":\"yes\"}");
        assertEquals(Collections.singletonMap("user", "{\"name\":\"demo\"}"), prefetch.getPrefetchData());
        switchTo("{\"switch\":\"yes\",\"blacklist\":[\"20990931\"]}");
        assertTrue(prefetch.getPrefetchData().isEmpty());
        switchTo("{\"switch\":\"no\",\"whitelist\":[\"20990931\"]}");
        assertEquals("{\"name\":\"demo\"}", prefetch.getPrefetchData().get("user"));
    }

    private static void switchTo(String value) throws Exception {
        JSONObject config = new JSONObject();
        config.put("bundle2h_enable_data_prefetch", value);
        TestHost.config(config);
    }
}
