// Stand-in for the container kernel's CNKCubeImageHandler: the default cube image loader. It decodes local
// images (file paths, file:// URLs, data:image base64 URLs); anything remote fails, as there is no network.
package com.alipay.mobile.cube.container.kernel.render.cube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.antfin.cube.platform.handler.ICKImageHandler;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CNKCubeImageHandler implements ICKImageHandler {
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    @Override
    public String loadImage(String url, int width, int height, Map<String, Object> params, LoadImageListener listener) {
        String key = UUID.randomUUID().toString();
        Bitmap bitmap = null;
        Exception error = null;
        try {
            if (url == null || url.isEmpty()) {
                error = new IllegalArgumentException("empty image url");
            } else if (url.startsWith("data:image")) {
                int comma = url.indexOf(',');
                byte[] bytes = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else if (url.startsWith("file://") || url.startsWith("/")) {
                bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            } else {
                error = new UnsupportedOperationException("no network: cannot load " + url);
            }
        } catch (Exception e) {
            error = e;
        }
        if (listener != null && !cancelled.remove(key)) {
            if (bitmap != null) {
                listener.onBitmapLoaded(bitmap);
            } else {
                listener.onBitmapFailed(error != null ? error : new IllegalStateException("cannot decode " + url));
            }
        }
        return key;
    }

    @Override
    public void cancel(String imageKey) {
        if (imageKey != null) {
            cancelled.add(imageKey);
        }
    }
}
