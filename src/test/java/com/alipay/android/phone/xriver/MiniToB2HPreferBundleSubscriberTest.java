/*
 * Checks which bundle the host's prefer-bundle subscriber picks when an app is started through the
 * host's startApp, by reading back the records the host writes. setUp installs placeholder
 * packages for 20990001 and 20990002 and sets config that lists three ids, each with its own
 * switch entry: a list of match rules, a switch that is off, and a switch that is on with no
 * installed package. The start helper returns the bundle name from this start's prefer-bundles
 * record. If there is no such record, it returns the engine type of the app's registered
 * description instead.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The host's prefer-bundle event, as the subscriber handed out by the component service decides it. */
@RunWith(RobolectricTestRunner.class)
public class MiniToB2HPreferBundleSubscriberTest {
    /**
     * The host context whose getRecords log the start helper scans; it is set again before each
     * test.
     */
    private MicroApplicationContextImpl context;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // Only 20990001 and 20990002 get packages. 20990003 is listed and switched on but never
        // installed, which the fallback test relies on.
        TestHost.installBundle("20990001", "1.0.0", Collections.singletonMap("bundle.json", "{}"));
        TestHost.installBundle("20990002", "1.0.0", Collections.singletonMap("bundle.json", "{}"));
        // The three switches of 20990001 use three kinds of match: an exact value home, a fuzzy
        // value detail (the test expects it to match product_detail_1, which contains it), and *
        // for any chInfo value.
        TestHost.config(JSONObject.parseObject("{"
                + "\"bundle2h_minitob2h_sa_appIds\":{\"list\":[\"20990001\",\"20990002\",\"20990003\"]},"
                + "\"bundle2h_minitob2h_sa_switch_20990001\":{\"switches\":["
                + "  {\"switch\":true,\"bundleName\":\"exact-bundle\",\"matches\":[{\"key\":\"page\",\"value\":\"home\"}]},"
                + "  {\"switch\":true,\"bundleName\":\"fuzzy-bundle\",\"matches\":[{\"key\":\"page\",\"value\":\"detail\",\"fuzzy\":true}]},"
                + "  {\"switch\":true,\"bundleName\":\"any-bundle\",\"matches\":[{\"key\":\"chInfo\",\"value\":\"*\"}]}]},"
                + "\"bundle2h_minitob2h_sa_switch_20990002\":{\"switch\":false,\"bundleName\":\"off-bundle\"},"
                + "\"bundle2h_minitob2h_sa_switch_20990003\":{\"switch\":true,\"bundleName\":\"no-package\"}}"));
        context = (MicroApplicationContextImpl) LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    /**
     * Starts appId with at most one string param and returns either the preferred bundle or the
     * description's engine type.
     */
    private String start(String appId, String key, String value) {
        Bundle params = new Bundle();
        if (key != null) {
            params.putString(key, value);
        }
        context.startApp(null, appId, params);
        // Runs the queued main-looper work so the subscriber's record for this start is written
        // before the scan.
        ShadowLooper.idleMainLooper();
        // Scans newest first and stops at this start's own startApp line, so a prefer record left
        // by an earlier start in the same test is never read. The trailing space after the id
        // keeps one id from matching a longer id that begins with it.
        for (int i = context.getRecords().size() - 1; i >= 0; i--) {
            String line = context.getRecords().get(i);
            if (line.startsWith("app " + appId + " prefers bundles")) {
                // Returns the text between the first '[' and the first ']' of the record, the
                // bundle name.
                return line.substring(line.indexOf('[') + 1, line.indexOf(']'));
            }
            if (line.startsWith("startApp ") && line.contains("target=" + appId + " ")) {
                break;
            }
        }
        // With no prefer record, this gives the description's engine type, or null when the host
        // has no description for the app.
        return context.findDescriptionByAppId(appId) != null ? context.findDescriptionByAppId(appId).getEngineType() : null;
    }

    @Test
    public void listedAppWithMatchingSwitchGetsItsBundle() {
        assertEquals("exact-bundle", start("20990001", "page", "home"));
        assertEquals("fuzzy-bundle", start("20990001", "page", "product_detail_1"));
        assertEquals("any-bundle", start("20990001", "chInfo", "ch_share"));
    }

    @Test
    public void unmatchedSwitchFallsBackToH5() {
        // A page value that no switch matches, a switch that is off, and a listed id without a
        // package are all expected to leave the engine type H5App.
        assertEquals("H5App", start("20990001", "page", "other"));
        assertEquals("H5App", start("20990002", null, null));
        // listed and switched on, but the host has no package for it
        assertEquals("H5App", start("20990003", null, null));
    }

    @Test
    public void unlistedAppIsLeftAlone() {
        // 20990009 is neither listed nor installed, so there is no record and no description, and
        // the helper gives null.
        String engine = start("20990009", null, null);
        assertTrue(engine == null);
    }
}
