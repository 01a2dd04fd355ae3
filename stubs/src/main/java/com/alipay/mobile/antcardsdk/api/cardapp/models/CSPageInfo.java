// Stand-in for the card SDK's cardapp.models.CSPageInfo: the page a CSContainerConfig is asked about.
package com.alipay.mobile.antcardsdk.api.cardapp.models;

public class CSPageInfo {
    public CSPageInfo() {
    }
}
