// Stand-in for the host card-integration download handler (file cache + download).
package com.alipay.mobile.cardintegration.protocol;

public interface ACIDownloadHandler {
    byte[] loadCacheForFile(ACIDownloadRequest request);

    void downloadFile(ACIDownloadRequest request, ACIDownloadCallback callback);
}
