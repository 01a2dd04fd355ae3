/*
 * Runs one start of an app as a host would, inside Robolectric, and prints each step. run reads
 * system properties, installs the bundle, registers and starts the app, and waits for the first
 * page activity. It then finds that page's CKPageView and render instance and, when the start
 * produced a package and a page view, asks the engine's handlers, drives the demo classes and
 * replays any JS API calls. Two more properties, startAppId and jsapi, choose the id passed to
 * startApp and a file of JS API calls. Robolectric does not run posted main-thread work by itself,
 * so each step that expects the app to react first idles the main looper. PAGES is static and
 * keeps every page that was built, across starts.
 */
package com.alipay.android.phone.xriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity;
import com.alipay.mobile.antcardsdk.util.CSGenerateImageCache;
import com.alipay.mobile.core.impl.MicroApplicationContextImpl;
import com.alipay.mobile.cube.container.kernel.manager.CNKPageInstanceManager;
import com.alipay.mobile.cube.container.kernel.render.page.CNKPageExternalCommonHandler;
import com.alipay.mobile.cube.container.kernel.renderInstance.CNKRenderInstance;
import com.antfin.cube.cubecore.api.CKPageView;
import com.antfin.cube.platform.api.CKGlobalHandler;
import com.antfin.cube.platform.api.CKHandlerManager;
import com.antfin.cube.platform.handler.ICKImageExHandler;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKRequestHandler;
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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host example: it does the host's part and no more. It installs a bundle folder (or tar) for
 * an app id, registers Bundle2HMicroApp for it, starts it through the framework's startApp, and
 * drives the page activities the app starts, printing what happened.
 *
 * Settings (system properties): bundle (default samples/demo), appId (default the bundle's), config
 * (a config JSON file), params (start params as a JSON object), restart (true: start the app a second
 * time), fonts (the font urls the handlers are asked for).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** Page activities the host has driven, oldest first. */
    public static final List<Activity> PAGES = new ArrayList<>();

    @Test
    public void run() throws Exception {
        File bundle = new File(System.getProperty("bundle", "samples/demo"));
        if (System.getProperty("config") != null) {
            // The config file is read as UTF-8 JSON and handed to the test host before anything is
            // installed or started.
            TestHost.config(JSONObject.parseObject(new String(Files.readAllBytes(new File(System.getProperty("config")).toPath()), StandardCharsets.UTF_8)));
        }
        // With no appId property, install takes the id from bundle.json; with neither, the id
        // stays null.
        String appId = install(bundle, System.getProperty("appId"));
        Bundle params = new Bundle();
        JSONObject startParams = JSONObject.parseObject(System.getProperty("params", "{}"));
        for (String key : startParams.keySet()) {
            // Every value is stored as a string, so {"timeout":5} reaches the app as "5".
            params.putString(key, startParams.getString(key));
        }
        // -DstartAppId: the app the host is asked to start (default the installed one); config may redirect it
        String startAppId = System.getProperty("startAppId", appId);
        // The class registered here is DemoModuleApp, not Bundle2HMicroApp, and the app returned
        // is the one registered under appId, which is null if none is running.
        MicroApplication app = start(appId, params, DemoModuleApp.class, startAppId);
        // Waits up to 10 seconds; when no activity is started, page is null and each later step
        // prints none.
        Activity page = awaitPage(10000);
        System.out.println("[host] page opened: " + (page == null ? "none" : page.getClass().getSimpleName() + " " + page.getIntent().getExtras()));
        CKPageView view = page == null ? null : findPageView(page.getWindow().getDecorView());
        // The render instance is found through the view's page instance id, so a page without a
        // CKPageView has none.
        CNKRenderInstance ri = view == null ? null : CNKPageInstanceManager.instanceManager().findRenderInstance(view.getPageInstanceId());
        System.out.println("[host] page render instance: " + (ri == null ? "none" : ri.getClass().getSimpleName() + " " + ri.getPageInstanceId()
                + " template " + ri.getCreateParams().getCNKModel().getTemplateId() + "@" + ri.getCreateParams().getCNKModel().getVersion()));
        // An app whose start failed (its error page opened) has no package or engine to drive.
        if (page != null && app instanceof ACMicroApp && ((ACMicroApp) app).getPkg() != null && view != null) {
            askHandlers((ACMicroApp) app, view.getPageInstanceId());
            for (String line : DemoModuleApp.drive(((ACMicroApp) app).getAppEngineId())) {
                System.out.println("[host] " + line);
            }
            for (String line : DemoEmbedView.drive(page)) {
                System.out.println("[host] " + line);
            }
            // Last: the sample calls end with exitApp, which ends the app.
            String calls = System.getProperty("jsapi");
            // JS API calls are replayed only on a CSGAPageActivity, and only when -Djsapi names a
            // file.
            if (page instanceof CSGAPageActivity && calls != null) {
                JsApiDriver.run(((CSGAPageActivity) page).getInstanceId(), new File(calls));
                // Activities started by those calls are reported but not created, and the loop
                // drains all of them.
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    System.out.println("[host] page started by a JS API call: " + next.getExtras());
                }
            }
        }
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("restart")) {
            // -Drestart=true: the host starts the app once more, as a user would after its page closed
            start(appId, params, DemoModuleApp.class, startAppId);
            page = awaitPage(10000);
            System.out.println("[host] page opened on the second start: " + (page == null ? "none" : page.getClass().getSimpleName() + " " + page.getIntent().getExtras()));
        }
        for (String line : ((MicroApplicationContextImpl) LauncherApplicationAgent.getInstance().getMicroApplicationContext()).getRecords()) {
            System.out.println("[host] " + line);
        }
    }

    /** Installs a bundle folder (packed as a tar) or tar for the app id, if there is one; returns the app id. */
    public static String install(File bundle, String appId) throws Exception {
        // Each public entry point calls TestHost.start first, so install does not depend on start
        // having run.
        TestHost.start();
        if (!bundle.exists()) {
            System.out.println("[host] no bundle at " + bundle + ": nothing installed for " + appId);
            return appId;
        }
        if (bundle.isFile()) {
            // A tar is copied under its own file name into the folder named by -Dbundlex.bundles,
            // replacing any earlier copy, and the app id is returned as given, possibly null.
            File target = new File(System.getProperty("bundlex.bundles"), bundle.getName());
            Files.copy(bundle.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return appId;
        }
        File bundleJson = new File(bundle, "bundle.json");
        // A missing bundle.json reads as empty text, and so as an empty manifest.
        String text = bundleJson.isFile() ? new String(Files.readAllBytes(bundleJson.toPath()), StandardCharsets.UTF_8) : "";
        // a broken bundle.json is installed as it is, for the app to find
        JSONObject manifest = JSONObject.isValidObject(text) ? JSONObject.parseObject(text) : new JSONObject();
        String id = appId != null ? appId : manifest.getString("appId");
        // The version comes from the manifest, or is 1.0.0 when the manifest has none.
        TestHost.installFolder(id, manifest.containsKey("version") ? manifest.getString("version") : "1.0.0", bundle);
        return id;
    }

    /** Registers Bundle2HMicroApp for the app id and starts it as the host does. */
    public static MicroApplication start(String appId, Bundle params) throws Exception {
        return start(appId, params, Bundle2HMicroApp.class);
    }

    /** Registers the given app class (a Bundle2HMicroApp) for the app id and starts it. */
    public static MicroApplication start(String appId, Bundle params, Class<?> appClass) throws Exception {
        return start(appId, params, appClass, appId);
    }

    /** Registers the app class for appId, asks the host to start startAppId, and gives the running app appId. */
    public static MicroApplication start(String appId, Bundle params, Class<?> appClass, String startAppId) throws Exception {
        TestHost.start();
        ApplicationDescription description = new ApplicationDescription();
        description.setAppId(appId);
        description.setClassName(appClass.getName());
        // Registered before startApp, so the class is known when the start runs.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().addDescription(description);
        // When the ids differ, for example starting "b" with the class registered as "a", the app
        // returned is still looked up by "a".
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, startAppId, params);
        // Runs the work that the start posted to the main looper before the app is looked up.
        ShadowLooper.idleMainLooper();
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findAppById(appId);
    }

    /** Runs the main looper until the app starts an activity, then creates and shows it. */
    public static Activity awaitPage(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Robolectric records started activities as intents without creating them, so the host
            // builds each one and drives it through setup.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
                PAGES.add(activity);
                // The 300 ms idle lets the new page run its posted and background work before it
                // is returned.
                idle(300);
                return activity;
            }
            // Polls every 10 ms; once timeoutMs passes with no started activity, the result is
            // null.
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

    /**
     * Asks the image, font, asset and prefetch handlers that the app's render registered on its engine for
     * resources of the live page, as the engine asks them, and prints what came back. -Dfonts: font urls, by commas.
     */
    static void askHandlers(ACMicroApp app, String pageInstanceId) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("PARAM_KEY_APP_INSTANCE", app.getAppEngineId());
        params.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
        CKHandlerManager handlers = CKHandlerManager.getInstance(app.getAppEngineId());
        Object common = CKGlobalHandler.getInstance().mExternalCommonHandlers.get(app.getAppEngineId());
        // Without a handler manager, or without a common handler of the expected type, there is
        // nothing to ask, and the method returns after printing one line.
        if (handlers == null || !(common instanceof CNKPageExternalCommonHandler)) {
            System.out.println("[host] the engine of " + app.getAppEngineId() + " keeps no handlers to ask");
            return;
        }
        // An 8x8 PNG is written to a temp file for the file url, and the same bitmap is cached
        // under the generated-image url for this page instance.
        File png = File.createTempFile("host", ".png");
        Bitmap generated = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            generated.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CSGenerateImageCache.getInstance().putImage(pageInstanceId, "genimg://cube/qr", generated);
        ICKImageHandler images = handlers.getImageLoaderHandler();
        System.out.println("[host] image handler " + (images == null ? "none" : images.getClass().getSimpleName()));
        // The four urls cover a page-relative path, a generated image, a local resource and a
        // file; with no image handler, none is asked.
        for (String url : images == null ? new String[0] : new String[]{"/images/logo.png", "genimg://cube/qr", "localResource?Android=host$android$ic_delete", "file://" + png}) {
            // The printer shows a bitmap's size or a byte array's length, and prints anything
            // else, such as an exception, as an error.
            ICKImageExHandler.LoadImageExListener printer = result -> System.out.println("[host] image " + url + " -> "
                    + (result instanceof Bitmap ? ((Bitmap) result).getWidth() + "x" + ((Bitmap) result).getHeight() + " bitmap"
                    : result instanceof byte[] ? ((byte[]) result).length + " bytes" : "error " + result));
            if (images instanceof ICKImageExHandler) {
                ((ICKImageExHandler) images).loadImage(url, 100, 100, params, printer);
            } else {
                // A handler without the extended interface gets an adapter that passes both
                // bitmaps and exceptions to the same printer.
                images.loadImage(url, 100, 100, params, new ICKImageHandler.LoadImageListener() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        printer.onBitmapLoaded(bitmap);
                    }

                    public void onBitmapFailed(Exception exception) {
                        printer.onBitmapLoaded(exception);
                    }
                });
            }
        }
        ICKRequestHandler fonts = handlers.getRequestHandler();
        System.out.println("[host] font handler " + (fonts == null ? "none" : fonts.getClass().getSimpleName()));
        String fontUrls = System.getProperty("fonts", "/fonts/demo.ttf,alipays://platformapi/font/AlipayNumber,https://fonts.example.com/demo.ttf");
        // The property is split on commas with no trimming, so spaces around the commas end up in
        // the urls.
        for (String url : fonts == null ? new String[0] : fontUrls.split(",")) {
            // Only a status of 200 counts as a loaded font; any other status prints the response's
            // error message.
            fonts.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
                public String getUrl() {
                    return url;
                }

                public Map<String, Object> getParameters() {
                    return params;
                }
            }, response -> System.out.println("[host] font " + url + " -> " + (response.getStatusCode() == 200
                    ? response.getData().length + " bytes" : "error " + response.getErrorMessage())));
        }
        CNKPageExternalCommonHandler.CKAssetsCommonProvider assets = ((CNKPageExternalCommonHandler) common).getAssetsCommonProvider();
        // When there is no assets provider, both the template and the file list print none.
        byte[] template = assets == null ? null : assets.readAssetFile("/pages/index.template");
        System.out.println("[host] asset /pages/index.template -> " + (template == null ? "none" : template.length + " bytes"));
        System.out.println("[host] templates -> " + (assets == null ? "none" : Arrays.toString(assets.getAssetFileNameList())));
        System.out.println("[host] prefetch -> " + ((CNKPageExternalCommonHandler) common).getPrefetchProvider().getPrefetchData());
        // The one-second idle lets handler answers that arrive later print before the method
        // returns.
        idle(1000);
    }

    /**
     * Searches the view tree depth first and returns the first CKPageView in child order; a view
     * that is neither that nor a group ends its branch with null.
     */
    private static CKPageView findPageView(View view) {
        if (view instanceof CKPageView) {
            return (CKPageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CKPageView found = findPageView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
