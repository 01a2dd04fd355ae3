/*
 * Checks that a start through the host's startApp is redirected from a listed app id to the app
 * configured for it. setUp installs the sample folder as 20991011 at version 1.2.0 and placeholder
 * packages for 20991012 to 20991016. It then sets config that lists 20991001 to 20991007, each
 * with either a single switch carrying redirectAppId and an optional minVersion, or a redirects
 * list whose items carry match rules. The redirectOf helper starts an app and reads the records
 * written after that start for a startApp to another target; the first two tests instead wait on
 * AppHost for the Activity that opens.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The pre-handler around the host's startApp redirects a listed app to its configured bundle app.
 * The handler reads the listed ids once per process: no other test class sets bundle2h_minitob2h_da_appIds.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectTest {
    /**
     * The host context whose records the helper reads; it is set again before each test.
     */
    private MicroApplicationContextImpl context;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // 20991011 is the only target with real content, so it is the one whose redirected start
        // can open pages/index.
        TestHost.installFolder("20991011", "1.2.0", new File("samples/demo"));
        for (String id : new String[]{"20991012", "20991013", "20991014", "20991015", "20991016"}) {
            TestHost.installBundle(id, "1.0.0", Collections.singletonMap("bundle.json", "{}"));
        }
        // 20991003's items use exact, fuzzy and * matches. 20991007 ends with an item that has no
        // matches at all. 20991009 has a switch entry but is missing from the list.
        TestHost.config(JSONObject.parseObject("{"
                + "\"bundle2h_minitob2h_da_appIds\":{\"list\":[\"20991001\",\"20991002\",\"20991003\",\"20991004\",\"20991005\",\"20991006\",\"20991007\"]},"
                + "\"bundle2h_minitob2h_da_switch_20991001\":{\"switch\":true,\"redirectAppId\":\"20991011\",\"minVersion\":\"1.2.0\"},"
                + "\"bundle2h_minitob2h_da_switch_20991002\":{\"switch\":true,\"redirectAppId\":\"20991016\",\"minVersion\":\"1.1\"},"
                + "\"bundle2h_minitob2h_da_switch_20991003\":{\"redirects\":["
                + "  {\"switch\":true,\"redirectAppId\":\"20991013\",\"matches\":[{\"key\":\"page\",\"value\":\"home\"}]},"
                + "  {\"switch\":true,\"redirectAppId\":\"20991014\",\"matches\":[{\"key\":\"page\",\"value\":\"detail\",\"fuzzy\":true}]},"
                + "  {\"switch\":true,\"redirectAppId\":\"20991015\",\"matches\":[{\"key\":\"chInfo\",\"value\":\"*\"}]}]},"
                + "\"bundle2h_minitob2h_da_switch_20991007\":{\"redirects\":["
                + "  {\"switch\":true,\"redirectAppId\":\"20991013\",\"matches\":[{\"key\":\"page\",\"value\":\"home\"}]},"
                + "  {\"switch\":true,\"redirectAppId\":\"20991012\"}]},"
                + "\"bundle2h_minitob2h_da_switch_20991004\":{\"switch\":false,\"redirectAppId\":\"20991012\"},"
                + "\"bundle2h_minitob2h_da_switch_20991005\":{\"switch\":true,\"redirectAppId\":\"20991019\"},"
                + "\"bundle2h_minitob2h_da_switch_20991006\":{\"switch\":true,\"redirectAppId\":\"20991012\"},"
                + "\"bundle2h_minitob2h_da_switch_20991009\":{\"switch\":true,\"redirectAppId\":\"20991012\"}}"));
        context = (MicroApplicationContextImpl) LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    @Test
    public void listedAppWhoseRedirectVersionIsMetStartsTheRedirectApp() throws Exception {
        // Registers a description for the target so the host starts it with Bundle2HMicroApp as
        // its class.
        ApplicationDescription target = new ApplicationDescription();
        target.setAppId("20991011");
        target.setClassName(Bundle2HMicroApp.class.getName());
        context.addDescription(target);

        MicroApplication asked = AppHost.start("20991001", new Bundle());
        Activity page = AppHost.awaitPage(10000);

        // The asked start returns no app, and the page that opens belongs to the target, with
        // pages/index as its page id.
        assertNull(asked);
        assertEquals("20991011", page.getIntent().getStringExtra("appId"));
        assertEquals("pages/index", page.getIntent().getStringExtra("pageId"));
    }

    @Test
    public void listedAppWhoseRedirectIsTooOldStartsAsAsked() throws Exception {
        // The target 20991016 is installed at 1.0.0, which is below minVersion 1.1, so no start of
        // 20991016 is recorded and the asked app starts instead.
        MicroApplication asked = AppHost.start("20991002", new Bundle());

        assertEquals("20991002", asked.getAppId());
        // it has no bundle: its own error page
        assertEquals("20991002", AppHost.awaitPage(10000).getIntent().getStringExtra("appId"));
        assertFalse(context.getRecords().toString().contains("target=20991016 "));
        // Destroys the started app and idles the host 500 ms so its teardown runs within this
        // test.
        asked.destroy(null);
        AppHost.idle(500);
    }

    @Test
    public void redirectRules() {
        assertEquals("20991013", redirectOf("20991003", "page", "home", false));
        // Fuzzy match: detail is contained in product_detail_2.
        assertEquals("20991014", redirectOf("20991003", "page", "product_detail_2", false));
        assertEquals("20991015", redirectOf("20991003", "chInfo", "ch_share", false));
        // page other is neither home nor contains detail, and there is no chInfo key, so no item
        // matches and nothing is redirected.
        assertNull(redirectOf("20991003", "page", "other", false));
        // a start without a bundle matches no entry and falls to the item without matches
        assertEquals("20991012", redirectOf("20991007", null, null, false));
        // switched off; target without an installed package; not listed
        assertNull(redirectOf("20991004", null, null, false));
        assertNull(redirectOf("20991005", null, null, false));
        assertNull(redirectOf("20991009", null, null, false));
        // only the three-argument start is redirected: the redirect's own five-argument start is not
        assertNull(redirectOf("20991006", null, null, true));
        // no minVersion accepts any installed version
        assertEquals("20991012", redirectOf("20991006", null, null, false));
    }

    /** Starts appId; returns the app the start was redirected to, or null. */
    private String redirectOf(String appId, String key, String value, boolean fiveArgs) {
        // params stays null when no key is given, so a start carries no bundle at all, the case
        // that 20991007 needs.
        Bundle params = key == null ? null : new Bundle();
        if (key != null) {
            params.putString(key, value);
        }
        // Only records written by this start are read, from this index on.
        int from = context.getRecords().size();
        if (fiveArgs) {
            context.startApp(null, appId, params, null, null);
        } else {
            context.startApp(null, appId, params);
        }
        // Runs the queued main-looper work so the redirect's startApp is recorded before the scan.
        ShadowLooper.idleMainLooper();
        List<String> records = context.getRecords();
        for (String line : records.subList(from, records.size())) {
            // The first startApp whose target is not the asked id is the redirect. The trailing
            // space keeps an id from matching a longer one that begins with it.
            if (line.startsWith("startApp ") && !line.contains("target=" + appId + " ")) {
                // Cuts the id between target= (7 characters) and " params=", so "target=20991013
                // params=..." gives 20991013.
                return line.substring(line.indexOf("target=") + 7, line.indexOf(" params="));
            }
        }
        return null;
    }
}
