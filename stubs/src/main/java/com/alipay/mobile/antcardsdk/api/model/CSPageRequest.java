// Stand-in for the card SDK's model.CSPageRequest: a request to open a card page for a business.
package com.alipay.mobile.antcardsdk.api.model;

public class CSPageRequest {
    private String bizCode;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
