// Stand-in for the host card-integration image load callback.
package com.alipay.mobile.cardintegration.protocol;

public interface ACIImageCallback {
    void onProcess(String key, int percent);

    void onError(ACIImageLoadResult result);

    void onSucc(ACIImageLoadResult result);
}
