// Stand-in for the host card-integration image handler.
package com.alipay.mobile.cardintegration.protocol;

public interface ACIImageHandler {
    void loadImage(ACIImageRequest request, ACIImageCallback callback);
}
