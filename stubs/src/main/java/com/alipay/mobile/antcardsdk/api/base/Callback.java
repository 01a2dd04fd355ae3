// Stand-in for the card SDK's base.Callback: a map-result callback of CSService.executeMethod.
package com.alipay.mobile.antcardsdk.api.base;

import java.util.Map;

public interface Callback {
    void callback(Map<String, Object> result);
}
