// Stand-in for the card SDK's model.templatinfos.CSQueryOption: options of a remote template query.
package com.alipay.mobile.antcardsdk.api.model.templatinfos;

import com.alipay.mobile.antcardsdk.api.CSTemplateInfoHandler;

public class CSQueryOption {
    public String bizCode;
    public CSTemplateInfoHandler templateInfoHandler;

    public CSQueryOption() {
    }
}
