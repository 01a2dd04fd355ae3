// Stand-in for the card SDK's model.templatinfos.CSQueryRemoteTemplatesResult: the template infos a remote query found.
package com.alipay.mobile.antcardsdk.api.model.templatinfos;

import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;

import java.util.List;

public class CSQueryRemoteTemplatesResult {
    public List<CSTemplateInfo> templateInfos;

    public CSQueryRemoteTemplatesResult() {
    }
}
