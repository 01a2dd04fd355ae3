// Stand-in for the card SDK's base.CSProcessHolder: the option and template infos of one process() call,
// kept in the option's ext under "p_id".
package com.alipay.mobile.antcardsdk.api.base;

import com.alipay.mobile.antcardsdk.api.CSProcessOption;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;

import java.util.List;

public class CSProcessHolder {
    public CSProcessOption mOption;
    public List<CSTemplateInfo> mTemplateInfos;

    public CSProcessHolder() {
    }
}
