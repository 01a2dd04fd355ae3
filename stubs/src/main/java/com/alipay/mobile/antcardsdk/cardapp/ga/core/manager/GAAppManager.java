// Stand-in for the card SDK's GAAppManager: the running card apps by app id.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.manager;

import com.alipay.mobile.antcardsdk.cardapp.ga.core.models.GACardApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GAAppManager {
    private static final GAAppManager INSTANCE = new GAAppManager();
    private final Map<String, GACardApp> apps = new ConcurrentHashMap<>();

    public static GAAppManager sharedInstance() {
        return INSTANCE;
    }

    public GACardApp findApp(String appId) {
        return appId == null ? null : apps.get(appId);
    }

    /** The app with this id, created when it is not running yet. */
    public GACardApp obtainApp(String appId) {
        String key = appId == null ? "" : appId;
        return apps.computeIfAbsent(key, GACardApp::new);
    }
}
