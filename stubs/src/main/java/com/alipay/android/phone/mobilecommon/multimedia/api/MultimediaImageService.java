// Stand-in for the host's image service: loads an image from a local file path or file: URL on a worker
// thread (no network), scales it as the options say, and hands it to the displayer / view and the callback.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.BaseOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

public class MultimediaImageService {
    private final ExecutorService worker = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "multimedia-image");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, FutureTask<?>> tasks = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();

    public APMultimediaTaskModel loadImage(String url, View view, DisplayImageOptions options, APImageDownLoadCallback callback,
                                           String business) {
        String taskId = "image-" + seq.incrementAndGet();
        System.out.println("[multimedia] load " + url + " task=" + taskId + " biz=" + business);
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                load(taskId, url, view, options, callback);
            } finally {
                tasks.remove(taskId);
            }
        }, null);
        tasks.put(taskId, task);
        worker.execute(task);
        return new APMultimediaTaskModel(taskId);
    }

    public void cancelLoad(String taskId) {
        FutureTask<?> task = taskId == null ? null : tasks.remove(taskId);
        if (task != null) {
            task.cancel(false);
            System.out.println("[multimedia] cancelled " + taskId);
        }
    }

    private void load(String taskId, String url, View view, DisplayImageOptions options, APImageDownLoadCallback cb) {
        APImageDownloadRsp rsp = new APImageDownloadRsp();
        String path = localPath(url);
        if (path == null) {
            fail(cb, rsp, "not a local image and there is no network: " + url);
            return;
        }
        rsp.setSourcePath(path);
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            fail(cb, rsp, "cannot read " + path + ": " + e);
            return;
        }
        if (!tasks.containsKey(taskId)) {
            return;
        }
        if (cb != null) {
            cb.onProcess(path, 100);
        }
        BaseOptions base = options != null ? options.getBaseOptions() : null;
        String format = new MultimediaImageProcessor().parseImageFormat(bytes, null);
        if (base != null && base.preferAnimationData && ("gif".equals(format) || "apng".equals(format))) {
            rsp.setImageData(bytes);
            if (cb != null) {
                cb.onSucc(rsp);
            }
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            fail(cb, rsp, "cannot decode " + path);
            return;
        }
        bitmap = scale(bitmap, options);
        Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        Resources res = ctx != null ? ctx.getResources() : null;
        Drawable drawable = new BitmapDrawable(res, bitmap);
        APDisplayer displayer = options != null ? options.getDisplayer() : null;
        if (displayer != null) {
            displayer.display(view, drawable, path);
        } else if (view instanceof ImageView) {
            Looper main = Looper.getMainLooper();
            if (main != null) {
                new Handler(main).post(() -> ((ImageView) view).setImageDrawable(drawable));
            }
        }
        if (cb != null) {
            cb.onSucc(rsp);
        }
    }

    private static void fail(APImageDownLoadCallback cb, APImageDownloadRsp rsp, String msg) {
        System.out.println("[multimedia] " + msg);
        rsp.setMessage(msg);
        if (cb != null) {
            cb.onError(rsp, new IOException(msg));
        }
    }

    /** The file path of a file: URL or an absolute path; null for anything else. */
    private static String localPath(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("file:")) {
            return Uri.parse(url).getPath();
        }
        return url.startsWith("/") ? url : null;
    }

    private static Bitmap scale(Bitmap src, DisplayImageOptions options) {
        if (options == null || options.getWidth() <= 0 || options.getHeight() <= 0
                || options.getScaleType() == null || options.getScaleType() == CutScaleType.NONE) {
            return src;
        }
        int w = options.getWidth();
        int h = options.getHeight();
        int sw = src.getWidth();
        int sh = src.getHeight();
        if (sw <= 0 || sh <= 0) {
            return src;
        }
        if (options.getScaleType() == CutScaleType.KEEP_RATIO) {
            float ratio = Math.min((float) w / sw, (float) h / sh);
            if (ratio >= 1f) {
                return src;
            }
            return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(sw * ratio)), Math.max(1, Math.round(sh * ratio)), true);
        }
        float ratio = Math.max((float) w / sw, (float) h / sh);
        Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(w, Math.round(sw * ratio)), Math.max(h, Math.round(sh * ratio)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
    }
}
