// Stand-in for the card SDK's cardapp.CSContainerConfig: what a card-app container asks its business for,
// per page (container info, JS API / event listeners, auto-log handler, process option).
package com.alipay.mobile.antcardsdk.api.cardapp;

import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSJSApiListener;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.cardapp.models.CSPageInfo;

public interface CSContainerConfig {
    class ContainerInfo {
        public ContainerInfo() {
        }
    }

    ContainerInfo bizContainerInfo(CSPageInfo pageInfo);

    CSJSApiListener jsApiListener(CSPageInfo pageInfo);

    CSEventListener eventListener(CSPageInfo pageInfo);

    CSAutoLogHandler autoLogHandler(CSPageInfo pageInfo);

    CSProcessOption processOption(CSPageInfo pageInfo);
}
