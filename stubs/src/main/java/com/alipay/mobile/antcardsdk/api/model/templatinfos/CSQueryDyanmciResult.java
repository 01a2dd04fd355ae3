// Stand-in for the card SDK's model.templatinfos.CSQueryDyanmciResult: one local asset found by queryLocalAsset.
package com.alipay.mobile.antcardsdk.api.model.templatinfos;

public class CSQueryDyanmciResult {
    public CSQueryDyanmciResult() {
    }
}
