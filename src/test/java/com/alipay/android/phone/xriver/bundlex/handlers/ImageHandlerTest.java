/*
 * Exercises B2HImageHandlerV2 the way the engine calls it. Each test installs the demo sample plus
 * generated files as a bundle tar under its own app id, starts the app, and calls loadImage with
 * the app's engine id in the options. Every listener answer is collected in a Results list: a
 * Bitmap means success and a String means failure. Assertions made straight after loadImage, with
 * no idling, show which paths answer before the call returns.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.android.phone.xriver.AppHost;
import com.alipay.android.phone.xriver.TestHost;
import com.alipay.android.phone.xriver.bundlex.ACMicroApp;
import com.alipay.mobile.antcardsdk.util.CSGenerateImageCache;
import com.antfin.cube.platform.handler.ICKImageExHandler;
import com.antfin.cube.platform.handler.ICKImageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The image handler the engine is given when b2h_enable_new_image_handler is on, asked as the engine asks it. */
@RunWith(RobolectricTestRunner.class)
public class ImageHandlerTest {
    @Before
    public void setUp() throws Exception {
        TestHost.config(new com.alibaba.fastjson.JSONObject());
    }

    @Test
    public void imageFromTheAppPackageIsDecodedAndThenServedFromCache() throws Exception {
        ACMicroApp app = startDemo("20990901");
        B2HImageHandlerV2 handler = new B2HImageHandlerV2(app);

        Results first = load(handler, "/images/photo.png", app);
        // The first load finishes asynchronously; the cast throws ClassCastException if the one
        // answer was an error String.
        Bitmap bitmap = (Bitmap) first.await(1);
        // 7 by 5 is the size of images/photo.png written by startDemo, not the 100 by 100 asked
        // for in load, so these checks show the bundle bytes were decoded.
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());

        Results again = load(handler, "/images/photo.png", app);
        // Checked without idling: the repeat request is answered from cache before loadImage
        // returns, and only once.
        assertEquals(1, again.size());
        assertEquals(bitmap, again.get(0));
    }

    @Test
    public void qrImageComesFromTheGeneratedImageCacheOnce() throws Exception {
        ACMicroApp app = startDemo("20990902");
        B2HImageHandlerV2 handler = new B2HImageHandlerV2(app);
        Bitmap qr = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        // The image is stored under the page instance scene-20990902 and the first URL; the
        // options below name the same page instance.
        CSGenerateImageCache.getInstance().putImage("scene-20990902", "genimg://cube/qr?text=hi", qr);
        Map<String, Object> options = options(app);
        options.put("PARAM_KEY_PAGE_INSTANCE", "scene-20990902");

        Results hit = new Results();
        // Neither call is followed by idling, so both the hit and the miss answer before loadImage
        // returns.
        handler.loadImage("genimg://cube/qr?text=hi", 9, 9, options, hit);
        Results miss = new Results();
        handler.loadImage("genimg://cube/qr?text=other", 9, 9, options, miss);

        assertEquals(1, hit.size());
        assertEquals(qr, hit.get(0));
        assertEquals(1, miss.size());
        assertTrue(miss.get(0) instanceof String);
    }

    @Test
    public void localDrawableIsLoadedAndTheNextRequestIsAnsweredOnceFromCache() throws Exception {
        ACMicroApp app = startDemo("20990903");
        B2HImageHandlerV2 handler = new B2HImageHandlerV2(app);
        String url = "localResource?Android=b20990903$android$ic_delete";

        Bitmap bitmap = (Bitmap) load(handler, url, app).await(1);
        assertTrue(bitmap.getWidth() > 0);

        Results again = load(handler, url, app);
        assertEquals(1, again.size());
        // The cached answer is already there; idling afterwards checks that no second,
        // asynchronous answer follows it.
        AppHost.idle(300);
        assertEquals(1, again.size());
        assertEquals(bitmap, again.get(0));
    }

    @Test
    public void multimediaImageIsLoadedFromAFileUrl() throws Exception {
        ACMicroApp app = startDemo("20990904");
        File file = Files.createTempFile("image", ".png").toFile();
        Files.write(file.toPath(), png(6, 4));

        Bitmap bitmap = (Bitmap) load(new B2HImageHandlerV2(app), "file://" + file.getAbsolutePath(), app).await(1);

        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
    }

    @Test
    public void missingOrUndecodableImagesAnswerAnError() throws Exception {
        // By default Robolectric's BitmapFactory shadow turns bytes that are no image into a
        // bitmap; turning that off makes bad.png fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ACMicroApp app = startDemo("20990905");
        B2HImageHandlerV2 handler = new B2HImageHandlerV2(app);

        // In order: no such bundle entry, bundle bytes that are no image, no such file, no such
        // drawable, and a localResource URL without an Android parameter; each must give exactly
        // one String, and the URL is the assertion message.
        for (String url : new String[]{"/images/none.png", "/images/bad.png", "file:///no/such/image.png",
                "localResource?Android=b$android$no_such_drawable", "localResource?other=1"}) {
            assertTrue(url, load(handler, url, app).await(1) instanceof String);
        }

        List<Object> failed = new CopyOnWriteArrayList<>();
        // The older B2HImageHandler is asked for an https URL on a .invalid host; the size is
        // checked without idling, so exactly one Exception must reach onBitmapFailed before
        // loadImage returns.
        new B2HImageHandler().loadImage("https://example.invalid/a.png", 10, 10, options(app), new ICKImageHandler.LoadImageListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                failed.add(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e) {
                failed.add(e);
            }
        });
        assertEquals(1, failed.size());
        assertTrue(failed.get(0) instanceof Exception);
    }

    // ---- fixtures ----

    static ACMicroApp startDemo(String appId) throws Exception {
        Map<String, byte[]> extra = new HashMap<>();
        extra.put("images/photo.png", png(7, 5));
        extra.put("images/bad.png", "not an image".getBytes());
        extra.put("fonts/DejaVuSans.ttf", font());
        installDemo(appId, extra);
        ACMicroApp app = (ACMicroApp) AppHost.start(appId, new Bundle());
        AppHost.awaitPage(10000);
        return app;
    }

    /** Installs samples/demo plus the given binary files as the app's bundle tar. */
    static void installDemo(String appId, Map<String, byte[]> extra) throws Exception {
        TestHost.start();
        // Extra files go in first, so a sample file with the same path replaces one; the TreeMap
        // writes the entries in path order.
        Map<String, byte[]> files = new TreeMap<>(extra);
        Path demo = new File("samples/demo").toPath();
        try (Stream<Path> paths = Files.walk(demo)) {
            for (Path p : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Paths are made relative to samples/demo and use '/' whatever the platform
                // separator is, as tar entry names need.
                files.put(demo.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
            }
        }
        // If bundlex.bundles names a directory that does not exist, FileOutputStream throws
        // FileNotFoundException.
        File tar = new File(System.getProperty("bundlex.bundles"), appId + "-1.0.0.tar");
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                // Each entry is a regular file (false) with its byte length, a modification time
                // in seconds and octal mode 0644.
                out.putNextEntry(new TarEntry(TarHeader.createHeader(f.getKey(), f.getValue().length, System.currentTimeMillis() / 1000, false, 0644)));
                out.write(f.getValue());
            }
        }
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A font from the machine if it has one, else plain bytes (the handlers only move bytes). */
    static byte[] font() throws Exception {
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        return ttf.isFile() ? Files.readAllBytes(ttf.toPath()) : "font bytes".getBytes();
    }

    static Map<String, Object> options(ACMicroApp app) {
        Map<String, Object> options = new HashMap<>();
        options.put("PARAM_KEY_APP_INSTANCE", app.getAppEngineId());
        return options;
    }

    private static Results load(B2HImageHandlerV2 handler, String url, ACMicroApp app) {
        Results results = new Results();
        // Every load asks for 100 by 100; the 7 by 5 result in the first test shows the handler
        // returns the decoded size unchanged.
        handler.loadImage(url, 100, 100, options(app), results);
        return results;
    }

    /** What the engine's listener was given, in order. */
    static class Results extends CopyOnWriteArrayList<Object> implements ICKImageExHandler.LoadImageExListener {
        @Override
        public void onBitmapLoaded(Object result) {
            add(result);
        }

        /**
         * Waits up to 5 seconds, idling 20 at a time, then idles 100 more so that a late extra
         * answer fails the size check; the message lists everything received, and the answer at
         * count - 1 is returned.
         */
        Object await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (size() < count && System.currentTimeMillis() < end) {
                AppHost.idle(20);
            }
            AppHost.idle(100);
            assertEquals(String.valueOf(this), count, size());
            return get(count - 1);
        }
    }
}
