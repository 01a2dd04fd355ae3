/*
 * Starts the demo app with a prefetchData string in its start Bundle, then finds the
 * CKPrefetchProvider on the app's CNKPageExternalCommonHandler, looked up in CKGlobalHandler by
 * engine id. The test asks that one provider for data after each change of
 * bundle2h_enable_data_prefetch. Because the answers change with the config, the switch is read on
 * every call, not fixed when the app starts.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.AppHost;
import com.alipay.android.phone.xriver.TestHost;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.mobile.cube.container.kernel.render.page.CNKPageExternalCommonHandler;
import com.antfin.cube.platform.api.CKGlobalHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

/** The prefetch provider the app render gives the engine: the data the host prefetched for the start, behind its switch. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchDataTest {
    @Test
    public void prefetchDataIsHandedOnOnlyWhereTheSwitchAllowsTheApp() throws Exception {
        TestHost.config(new JSONObject());
        String appId = AppHost.install(new File("samples/demo"), "20990931");
        // The host hands the data it prefetched for the start; only its string entries are the app's.
        Bundle params = new Bundle();
        params.putString("prefetchData", "{\"user\":\"{\\\"name\\\":\\\"demo\\\"}\",\"count\":2}");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, params);
        AppHost.awaitPage(10000);
        // The provider CNKAppRender set on the engine's common handler, as the engine asks it.
        CNKPageExternalCommonHandler.CKPrefetchProvider prefetch = ((CNKPageExternalCommonHandler) CKGlobalHandler.getInstance()
                .mExternalCommonHandlers.get(app.getAppEngineId())).getPrefetchProvider();

        // With the empty config set at the start, the switch is off and nothing is handed on.
        assertTrue(prefetch.getPrefetchData().isEmpty());
        switchTo("{\"switch\":\"yes\"}");
        assertEquals(Collections.singletonMap("user", "{\"name\":\"demo\"}"), prefetch.getPrefetchData());
        // A blacklisted app id gets nothing even with the switch on, while a whitelisted id gets
        // the data with the switch off.
        switchTo("{\"switch\":\"yes\",\"blacklist\":[\"20990931\"]}");
        assertTrue(prefetch.getPrefetchData().isEmpty());
        switchTo("{\"switch\":\"no\",\"whitelist\":[\"20990931\"]}");
        assertEquals("{\"name\":\"demo\"}", prefetch.getPrefetchData().get("user"));

        // Text that is no JSON object leaves the prefetch data empty; the app still starts.
        switchTo("{\"switch\":\"yes\"}");
        // putString replaces the earlier text in the same Bundle, and a fresh app is started under
        // a second app id to read it.
        params.putString("prefetchData", "not json");
        ACMicroApp other = (ACMicroApp) AppHost.start(AppHost.install(new File("samples/demo"), "20990932"), params);
        AppHost.awaitPage(10000);
        assertTrue(((CNKPageExternalCommonHandler) CKGlobalHandler.getInstance().mExternalCommonHandlers
                .get(other.getAppEngineId())).getPrefetchProvider().getPrefetchData().isEmpty());
    }

    private static void switchTo(String value) throws Exception {
        JSONObject config = new JSONObject();
        // The config value is a JSON object written as a string.
        config.put("bundle2h_enable_data_prefetch", value);
        TestHost.config(config);
    }
}
