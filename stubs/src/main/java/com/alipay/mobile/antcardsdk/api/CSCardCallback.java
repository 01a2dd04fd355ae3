// Stand-in for the card SDK's CSCardCallback: answer of a CSCardProvider card lookup.
package com.alipay.mobile.antcardsdk.api;

public interface CSCardCallback {
    void onFailed(CSCubeException exception);
}
