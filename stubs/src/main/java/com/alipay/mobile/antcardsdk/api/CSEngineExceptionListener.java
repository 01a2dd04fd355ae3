// Stand-in for the card SDK's CSEngineExceptionListener: a business's listener for cube engine exceptions.
package com.alipay.mobile.antcardsdk.api;

public interface CSEngineExceptionListener {
    void onCubeException(CSCubeException exception);
}
