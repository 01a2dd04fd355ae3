// Stand-in for the host card-integration download callback.
package com.alipay.mobile.cardintegration.protocol;

public interface ACIDownloadCallback {
    void onDownloadFinished(String filedId, ACIDownloadResult result);

    void onDownloadError(String filedId, ACIDownloadResult result);
}
