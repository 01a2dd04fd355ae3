// Stand-in for the card SDK's model.templatinfos.CSQueryRemoteTemplateRequest: one template asked for in a remote query.
package com.alipay.mobile.antcardsdk.api.model.templatinfos;

public class CSQueryRemoteTemplateRequest {
    public CSQueryRemoteTemplateRequest() {
    }
}
