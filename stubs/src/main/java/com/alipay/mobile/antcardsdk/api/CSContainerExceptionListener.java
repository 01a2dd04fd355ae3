// Stand-in for the card SDK's CSContainerExceptionListener: a container's listener for cube engine exceptions.
package com.alipay.mobile.antcardsdk.api;

public abstract class CSContainerExceptionListener implements CSEngineExceptionListener {
    @Override
    public abstract void onCubeException(CSCubeException exception);
}
