// Stand-in for the card SDK's CSProcessResult: the card instances of a process() call and whether all failed.
package com.alipay.mobile.antcardsdk.api;

import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;

import java.util.List;

public class CSProcessResult {
    public List<CSCardInstance> cardInstances;
    public boolean isAllFail;

    public CSProcessResult() {
    }
}
