// Stand-in for the host card-integration handler registry: holds the handlers a host merges in and
// hands them back; defaults read the top activity from the framework, serve built-in fonts from the host's
// assets (stubs/assets) and downloads from the local folder named by -Dbundlex.fonts (no network).
package com.alipay.mobile.cardintegration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cardintegration.protocol.ACIAppACJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIAppMyJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIContextHandler;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadCallback;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadHandler;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadRequest;
import com.alipay.mobile.cardintegration.protocol.ACIDownloadResult;
import com.alipay.mobile.cardintegration.protocol.ACIFontHandler;
import com.alipay.mobile.cardintegration.protocol.ACIImageCallback;
import com.alipay.mobile.cardintegration.protocol.ACIImageHandler;
import com.alipay.mobile.cardintegration.protocol.ACIImageLoadResult;
import com.alipay.mobile.cardintegration.protocol.ACIImageRequest;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsHandler;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsInfo;
import com.alipay.mobile.cardintegration.protocol.ACIStatisticsView;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACIHandlerAdapter {
    private static final ACIHandlerAdapter INSTANCE = new ACIHandlerAdapter();

    private volatile ACIContextHandler contextHandler = new DefaultContextHandler();
    private volatile ACIImageHandler imageHandler = new DefaultImageHandler();
    private volatile ACIFontHandler fontHandler = new DefaultFontHandler();
    private volatile ACIDownloadHandler downloadHandler = new DefaultDownloadHandler();
    private volatile ACIStatisticsHandler statisticsHandler = new DefaultStatisticsHandler();
    private volatile ACIAppACJSAPIHandler appACJSAPIHandler = new NotSupportedJSAPIHandler("ac");
    private volatile ACIAppMyJSAPIHandler appMyJSAPIHandler = new NotSupportedJSAPIHandler("my");

    public static ACIHandlerAdapter getInstance() {
        return INSTANCE;
    }

    /** Takes every handler the config holds; slots it leaves empty keep their current handler. */
    public void mergeWithConfig(ACIHandlerConfig config) {
        if (config == null) {
            return;
        }
        if (config.getContextHandler() != null) contextHandler = config.getContextHandler();
        if (config.getImageHandler() != null) imageHandler = config.getImageHandler();
        if (config.getFontHandler() != null) fontHandler = config.getFontHandler();
        if (config.getDownloadHandler() != null) downloadHandler = config.getDownloadHandler();
        if (config.getStatisticsHandler() != null) statisticsHandler = config.getStatisticsHandler();
        if (config.getAppACJSAPIHandler() != null) appACJSAPIHandler = config.getAppACJSAPIHandler();
        if (config.getAppMyJSAPIHandler() != null) appMyJSAPIHandler = config.getAppMyJSAPIHandler();
    }

    public ACIContextHandler getContextHandler() { return contextHandler; }

    public ACIImageHandler getImageHandler() { return imageHandler; }

    public ACIFontHandler getFontHandler() { return fontHandler; }

    public ACIDownloadHandler getDownloadHander() { return downloadHandler; }

    public ACIStatisticsHandler getStatisticsHandler() { return statisticsHandler; }

    public ACIAppACJSAPIHandler getAppACJSAPIHandler() { return appACJSAPIHandler; }

    public ACIAppMyJSAPIHandler getAppMyJSAPIHandler() { return appMyJSAPIHandler; }

    static void log(String msg) {
        System.out.println("[ACI] " + msg);
    }

    static File fontFolder() {
        String dir = System.getProperty("bundlex.fonts");
        if (dir == null || dir.isEmpty()) {
            return null;
        }
        File folder = new File(dir);
        return folder.isDirectory() ? folder : null;
    }

    static class DefaultContextHandler implements ACIContextHandler {
        @Override
        public Activity getTopActivity() {
            LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
            if (agent == null || agent.getMicroApplicationContext() == null) {
                return null;
            }
            Object top = agent.getMicroApplicationContext().getTopActivity();
            if (top instanceof WeakReference) {
                top = ((WeakReference<?>) top).get();
            }
            return top instanceof Activity ? (Activity) top : null;
        }

        @Override
        public Context getApplicationContext() {
            LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
            return agent == null ? null : agent.getApplicationContext();
        }
    }

    /** Loads local files only (file:// or absolute paths); anything else fails, as there is no network. */
    static class DefaultImageHandler implements ACIImageHandler {
        @Override
        public void loadImage(ACIImageRequest request, ACIImageCallback callback) {
            ACIImageLoadResult result = new ACIImageLoadResult();
            String url = request == null ? null : request.url;
            String path = null;
            if (url != null && url.startsWith("file://")) {
                path = url.substring("file://".length());
            } else if (url != null && url.startsWith("/")) {
                path = url;
            }
            Bitmap bitmap = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
            if (callback == null) {
                return;
            }
            if (bitmap != null) {
                result.bitmap = bitmap;
                log("image loaded " + url);
                callback.onSucc(result);
            } else {
                result.errorMsg = path == null ? "no network, not a local image: " + url : "cannot decode " + path;
                log("image failed " + result.errorMsg);
                callback.onError(result);
            }
        }
    }

    /** The host's built-in fonts are its assets under "fonts/": the named one (as is, .ttf or .otf) as "local://<asset path>". */
    static class DefaultFontHandler implements ACIFontHandler {
        @Override
        public String getFontPath(String fontName) {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (context == null || fontName == null || fontName.isEmpty()) {
                return null;
            }
            for (String name : new String[]{fontName, fontName + ".ttf", fontName + ".otf"}) {
                try (InputStream in = context.getAssets().open("fonts/" + name)) {
                    return "local://fonts/" + name;
                } catch (IOException e) {
                    // the host has no font of this name
                }
            }
            return null;
        }
    }

    /** "Downloads" by copying the file named by the id's last path segment from the -Dbundlex.fonts folder. */
    static class DefaultDownloadHandler implements ACIDownloadHandler {
        private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

        @Override
        public byte[] loadCacheForFile(ACIDownloadRequest request) {
            if (request == null || request.filedId == null) {
                return null;
            }
            return cache.get(request.filedId);
        }

        @Override
        public void downloadFile(ACIDownloadRequest request, ACIDownloadCallback callback) {
            String id = request == null ? null : request.filedId;
            File source = sourceFor(id);
            if (source == null) {
                log("download not found locally: " + id);
                if (callback != null) callback.onDownloadError(id, new ACIDownloadResult(404, null));
                return;
            }
            try {
                cache.put(id, Files.readAllBytes(source.toPath()));
            } catch (IOException e) {
                log("download read failed: " + source + " " + e);
                if (callback != null) callback.onDownloadError(id, new ACIDownloadResult(500, null));
                return;
            }
            log("downloaded " + id + " from " + source);
            if (callback != null) callback.onDownloadFinished(id, new ACIDownloadResult(0, source.getAbsolutePath()));
        }

        private static File sourceFor(String id) {
            File folder = fontFolder();
            if (folder == null || id == null) {
                return null;
            }
            String name = id;
            int cut = name.indexOf('?');
            if (cut >= 0) name = name.substring(0, cut);
            cut = name.indexOf('#');
            if (cut >= 0) name = name.substring(0, cut);
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                return null;
            }
            File f = new File(folder, name);
            return f.isFile() ? f : null;
        }
    }

    /** Keeps what it is given in memory and prints it. */
    static class DefaultStatisticsHandler implements ACIStatisticsHandler {
        private final List<ACIStatisticsInfo> exposures = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onExposureChanged(ACIStatisticsView view, List<ACIStatisticsInfo> infos, int type) {
            if (infos != null) {
                exposures.addAll(infos);
            }
            log("exposure type=" + type + " from " + view + ": " + infos);
        }

        @Override
        public void setupExposureAutoLog(ACIStatisticsView view) {
            log("exposure auto-log set up for " + view);
        }
    }

    /** Used until a host merges in its own JS API handlers: every call is answered "not supported". */
    static class NotSupportedJSAPIHandler implements ACIAppACJSAPIHandler, ACIAppMyJSAPIHandler {
        private final String module;

        NotSupportedJSAPIHandler(String module) {
            this.module = module;
        }

        private JSONObject answer(String name) {
            JSONObject result = new JSONObject();
            result.put("success", false);
            result.put("error", "not support jsapi");
            log("no " + module + " JS API handler registered for " + name);
            return result;
        }

        @Override
        public Object callSync(String name, JSONObject params) {
            return answer(name);
        }

        @Override
        public void call(String name, JSONObject params, ACIJSCallback callback) {
            JSONObject result = answer(name);
            if (callback != null) {
                callback.invoke(result);
            }
        }
    }
}
