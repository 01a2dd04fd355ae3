package com.alipay.android.phone.xriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host example: it does the host's part and no more. It installs a bundle folder (or tar) for
 * an app id, registers Bundle2HMicroApp for it, starts it through the framework's startApp, and
 * drives the page activities the app starts, printing what happened.
 *
 * Settings (system properties): bundle (default samples/demo), appId (default the bundle's), config
 * (a config JSON file), params (start params as a JSON object).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** Page activities the host has driven, oldest first. */
    public static final List<Activity> PAGES = new ArrayList<>();

    @Test
    public void run() throws Exception {
        File bundle = new File(System.getProperty("bundle", "samples/demo"));
        if (System.getProperty("config") != null) {
            TestHost.config(JSONObject.parseObject(new String(Files.readAllBytes(new File(System.getProperty("config")).toPath()), StandardCharsets.UTF_8)));
        }
        String appId = install(bundle, System.getProperty("appId"));
        Bundle params = new Bundle();
        JSONObject startParams = JSONObject.parseObject(System.getProperty("params", "{}"));
        for (String key : startParams.keySet()) {
            params.putString(key, startParams.getString(key));
        }
        start(appId, params);
        Activity page = awaitPage(10000);
        System.out.println("[host] page opened: " + (page == null ? "none" : page.getClass().getSimpleName() + " " + page.getIntent().getExtras()));
        for (String line : ((MicroApplicationContextImpl) LauncherApplicationAgent.getInstance().getMicroApplicationContext()).getRecords()) {
            System.out.println("[host] " + line);
        }
    }

    /** Installs a bundle folder (packed as a tar) or tar for the app id; returns the app id. */
    public static String install(File bundle, String appId) throws Exception {
        TestHost.start();
        if (bundle.isFile()) {
            File target = new File(System.getProperty("bundlex.bundles"), bundle.getName());
            Files.copy(bundle.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return appId;
        }
        JSONObject manifest = JSONObject.parseObject(new String(Files.readAllBytes(new File(bundle, "bundle.json").toPath()), StandardCharsets.UTF_8));
        String id = appId != null ? appId : manifest.getString("appId");
        TestHost.installFolder(id, manifest.getString("version"), bundle);
        return id;
    }

    /** Registers Bundle2HMicroApp for the app id and starts it as the host does. */
    public static MicroApplication start(String appId, Bundle params) throws Exception {
        TestHost.start();
        ApplicationDescription description = new ApplicationDescription();
        description.setAppId(appId);
        description.setClassName(Bundle2HMicroApp.class.getName());
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().addDescription(description);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, appId, params);
        ShadowLooper.idleMainLooper();
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findAppById(appId);
    }

    /** Runs the main looper until the app starts an activity, then creates and shows it. */
    public static Activity awaitPage(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                PAGES.add(activity);
                idle(300);
                return activity;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Lets background work and the main looper run for a while. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
