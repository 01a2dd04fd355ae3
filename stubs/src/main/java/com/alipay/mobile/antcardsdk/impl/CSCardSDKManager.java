// Stand-in for the card SDK's CSCardSDKManager: the card SDK registered per biz code and the identifiers
// handed out for it. An SDK is removed when its last identifier is unregistered.
package com.alipay.mobile.antcardsdk.impl;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CSCardSDKManager {
    private static final CSCardSDKManager INSTANCE = new CSCardSDKManager();
    private final Map<String, CSCardSDK> sdks = new HashMap<>();
    private final Map<String, Set<String>> identifiers = new HashMap<>();

    public static CSCardSDKManager getInstance() {
        return INSTANCE;
    }

    public synchronized CSCardSDK queryCardSdk(String bizCode) {
        return bizCode == null ? null : sdks.get(bizCode);
    }

    public synchronized void registerCardSDKForBiz(String bizCode, CSCardSDK sdk) {
        if (bizCode != null && sdk != null) {
            sdks.put(bizCode, sdk);
        }
    }

    public synchronized void registerIndentifierForCardSDK(String bizCode, String identifier) {
        if (bizCode != null && identifier != null) {
            identifiers.computeIfAbsent(bizCode, k -> new LinkedHashSet<>()).add(identifier);
        }
    }

    /** Drops the identifier; returns the SDK only when that was its last one and it is removed. */
    public synchronized CSCardSDK unRegisterCardSDKForBiz(String bizCode, String identifier) {
        Set<String> ids = bizCode == null ? null : identifiers.get(bizCode);
        if (ids == null || !ids.remove(identifier)) {
            return null;
        }
        if (!ids.isEmpty()) {
            return null;
        }
        identifiers.remove(bizCode);
        return sdks.remove(bizCode);
    }
}
