// Stand-in for the rendering engine's image-loader interface.
package com.antfin.cube.platform.handler;

import android.graphics.Bitmap;

import java.util.Map;

public interface ICKImageHandler {
    String loadImage(String url, int width, int height, Map<String, Object> params, LoadImageListener listener);

    void cancel(String imageKey);

    interface LoadImageListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception exception);
    }
}
