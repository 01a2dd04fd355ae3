// Stand-in for the card SDK's CSDownloadTemplateListener: told about template downloads and their failures.
package com.alipay.mobile.antcardsdk.api;

public interface CSDownloadTemplateListener {
    void catchException(CSException exception);
}
