/*
 * Starts the demo app and builds the assets handler over the app's package, as the app render
 * does. It checks that a template is read the same by a path with a leading slash and by one under
 * templates/. It also checks that the handler lists only the two template names and answers null
 * for an unknown or blank path.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.AppHost;
import com.alipay.android.phone.xriver.TestHost;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The assets provider the app render gives the engine for an app with a package. */
@RunWith(RobolectricTestRunner.class)
public class AssetHandlerTest {
    @Test
    public void templatesOfTheAppPackageAreServedAndListed() throws Exception {
        TestHost.config(new JSONObject());
        String appId = AppHost.install(new File("samples/demo"), "20990921");
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);
        // As CNKAppRender sets it on the engine's common handler.
        CNKCommonAssertsHandler assets = new CNKCommonAssertsHandler(app.getPkg());
        byte[] template = Files.readAllBytes(new File("samples/demo/templates/pages/index.template").toPath());

        // Both path forms must give exactly the bytes of the sample's template file.
        assertArrayEquals(template, assets.readAssetFile("/pages/index.template"));
        assertArrayEquals(template, assets.readAssetFile("templates/pages/index.template"));
        String[] names = assets.getAssetFileNameList();
        // Sorted first because the test does not rely on the order of the list.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"pages/detail.template", "pages/index.template"}, names);
        assertNull(assets.readAssetFile("/pages/none.template"));
        // A blank path gives null rather than throwing.
        assertNull(assets.readAssetFile(" "));
    }
}
