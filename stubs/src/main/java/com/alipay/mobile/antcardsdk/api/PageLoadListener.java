// Stand-in for the card SDK's PageLoadListener: told whether a page load succeeded.
package com.alipay.mobile.antcardsdk.api;

public interface PageLoadListener {
    void onPageLoadSuccess();

    void onPageLoadFailed(CSCubeException exception);
}
