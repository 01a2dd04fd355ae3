/*
 * Robolectric tests of debug packages started from a scan. The first test marks the application
 * debuggable, starts a fresh host, puts a host activity on top and installs a debug copy of
 * samples/demo. It then makes three starts whose order matters. A scan-verify start must store the
 * package path in the "b2h_scan_verify_setting_storage" preferences under the app id. A plain
 * start must open that package's "pages/index". A rollback start must leave no running app, no
 * local app and an empty store. The second test leaves the debuggable flag unset, and the named
 * debug package must be ignored.
 */
package com.alipay.android.phone.xriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.devtools.DevSettingManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Debug packages in a debuggable host: saved from a scan-verify start, used by later starts, removed by a rollback start; none in a release host. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingTest {
    @Test
    public void debugPackageSavedForAnAppIsFoundAtStartAndRemovedOnRollback() throws Exception {
        String appId = "20991021";
        // The flag is set on the shared ApplicationInfo before the host starts, so everything the
        // host reads afterwards sees a debuggable build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TestHost.start();
        TestHost.config(new JSONObject());
        // the host's own screen (the scanner) is on top when a debug start comes in
        Robolectric.buildActivity(Activity.class).setup();
        // The folder path is relative to the working directory the tests run in.
        File debugPkg = TestHost.installFolder("debug-" + appId, "1.0.0", new File("samples/demo"));
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();

        Bundle scan = new Bundle();
        scan.putString("playgroundPathId", debugPkg.getAbsolutePath());
        scan.putString("__devFrom", "scan_verify");
        MicroApplication app = AppHost.start(appId, scan);
        assertEquals(appId, AppHost.awaitPage(10000).getIntent().getStringExtra("appId"));
        // The stored path is checked only after the app is destroyed and the looper has idled. If
        // nothing was stored, the "{}" default gives a null path and the assertion fails.
        app.destroy(null);
        AppHost.idle(500);
        assertEquals(debugPkg.getAbsolutePath(), JSONObject.parseObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("b2h_scan_verify_setting_storage", Context.MODE_PRIVATE).getString(appId, "{}")).getString("path"));

        // a later plain start: the start pre-handler registers the local app, which runs the saved package
        context.deleteDescriptionByAppId(appId);
        // With the description deleted, the page can only appear if the app is registered again
        // from the saved setting.
        context.startApp(null, appId, new Bundle());
        Activity page = AppHost.awaitPage(10000);
        assertEquals(appId, page.getIntent().getStringExtra("appId"));
        // "pages/index" is the entry page of samples/demo, so it shows the debug folder's own
        // content was run.
        assertEquals("pages/index", page.getIntent().getStringExtra("pageId"));
        context.findAppById(appId).destroy(null);
        AppHost.idle(500);

        Bundle rollback = new Bundle();
        rollback.putString("__devFrom", "scan_verify_rollback");
        context.startApp(null, appId, rollback);
        AppHost.idle(200);
        // The rollback start must not leave an app running, only clear the setting.
        assertNull(context.findAppById(appId));
        assertFalse(DevSettingManager.getInstance().isLocalApp(appId));
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("b2h_scan_verify_setting_storage", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void releaseHostStartsTheInstalledBundleWhateverPackageTheStartNames() throws Exception {
        // install returns the app id it installed under, which the rest of the test uses.
        String appId = AppHost.install(new File("samples/demo"), "20991022");
        TestHost.config(new JSONObject());
        Map<String, String> debug = new HashMap<>();
        // The debug bundle's entry is "pages/debug", so seeing "pages/index" below proves the
        // installed bundle ran instead.
        debug.put("bundle.json", "{\"main\":\"index.js\",\"entry\":\"pages/debug\"}");
        debug.put("index.js", "App({});");
        Bundle scan = new Bundle();
        scan.putString("playgroundPathId", TestHost.installBundle("debug-" + appId, "1.0.0", debug).getAbsolutePath());
        AppHost.start(appId, scan);
        assertEquals("pages/index", AppHost.awaitPage(10000).getIntent().getStringExtra("pageId"));
    }
}
