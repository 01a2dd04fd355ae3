// Stand-in for the host's dynamic-release download callback.
package com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.download;

import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.RequestToken;

import java.util.List;

public interface DownloadResultCallback {
    void onResult(boolean success, List<String> bundleIds, String errorMsg, RequestToken token);
}
