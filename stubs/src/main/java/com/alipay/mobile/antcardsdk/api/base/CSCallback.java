// Stand-in for the card SDK's base.CSCallback: a map-result callback of card service calls.
package com.alipay.mobile.antcardsdk.api.base;

import java.util.Map;

public interface CSCallback {
    void callback(Map<String, Object> result);
}
