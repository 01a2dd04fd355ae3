// Stand-in for the card SDK's CSGenerateImageCache: images generated for a scene, kept by scene id and url.
package com.alipay.mobile.antcardsdk.util;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CSGenerateImageCache {
    private static final CSGenerateImageCache INSTANCE = new CSGenerateImageCache();
    private final Map<String, Bitmap> images = new ConcurrentHashMap<>();

    public static CSGenerateImageCache getInstance() {
        return INSTANCE;
    }

    public void putImage(String sceneId, String url, Bitmap bitmap) {
        if (bitmap == null) {
            images.remove(key(sceneId, url));
        } else {
            images.put(key(sceneId, url), bitmap);
        }
    }

    public Bitmap getImage(String sceneId, String url) {
        return images.get(key(sceneId, url));
    }

    private static String key(String sceneId, String url) {
        return sceneId + "\n" + url;
    }
}
