// Stand-in for the card SDK's CSCommonContainerConfig: the default container config of a business. It has
// no container info or listeners of its own and processes pages with a plain option for its biz code.
package com.alipay.mobile.antcardsdk.cardapp.biz;

import android.content.Context;

import com.alipay.mobile.antcardsdk.api.CSAutoLogHandler;
import com.alipay.mobile.antcardsdk.api.CSEventListener;
import com.alipay.mobile.antcardsdk.api.CSJSApiListener;
import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.cardapp.CSContainerConfig;
import com.alipay.mobile.antcardsdk.api.cardapp.models.CSPageInfo;

public class CSCommonContainerConfig implements CSContainerConfig {
    private final Context context;
    private final String bizCode;

    public CSCommonContainerConfig(Context context, String bizCode) {
        this.context = context;
        this.bizCode = bizCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    @Override
    public ContainerInfo bizContainerInfo(CSPageInfo pageInfo) {
        return null;
    }

    @Override
    public CSJSApiListener jsApiListener(CSPageInfo pageInfo) {
        return null;
    }

    @Override
    public CSEventListener eventListener(CSPageInfo pageInfo) {
        return null;
    }

    @Override
    public CSAutoLogHandler autoLogHandler(CSPageInfo pageInfo) {
        return null;
    }

    @Override
    public CSProcessOption processOption(CSPageInfo pageInfo) {
        return new CSProcessOption.Builder().setBizCode(bizCode).setContext(context).setJsApiListener(jsApiListener(pageInfo)).build();
    }
}
