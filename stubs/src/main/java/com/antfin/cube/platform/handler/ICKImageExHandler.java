// Stand-in for the rendering engine's extended image-loader interface (results may be a bitmap, bytes or an error text).
package com.antfin.cube.platform.handler;

import java.util.Map;

public interface ICKImageExHandler extends ICKImageHandler {
    String loadImage(String url, int width, int height, Map<String, Object> options, LoadImageExListener listener);

    interface LoadImageExListener {
        void onBitmapLoaded(Object result);
    }
}
