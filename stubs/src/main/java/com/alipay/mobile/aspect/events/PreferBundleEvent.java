// Stand-in for the host's PreferBundleEvent: posted by the framework stand-in before an app starts, so
// subscribers can name a bundle the app should be started from.
package com.alipay.mobile.aspect.events;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreferBundleEvent {
    private final StartContext context;

    public PreferBundleEvent(String appId, Bundle startParams) {
        this.context = new StartContext(appId, startParams);
    }

    public StartContext getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "PreferBundleEvent{" + context.appId + ", prefer=" + context.preferBundles + "}";
    }

    public static class StartContext {
        private final String appId;
        private final Bundle startParams;
        private final List<String> preferBundles = new CopyOnWriteArrayList<>();

        StartContext(String appId, Bundle startParams) {
            this.appId = appId;
            this.startParams = startParams;
        }

        public String getAppId() {
            return appId;
        }

        public Bundle getStartParams() {
            return startParams;
        }

        public void addPreferBundle(String bundleName) {
            if (bundleName != null && !preferBundles.contains(bundleName)) {
                preferBundles.add(bundleName);
            }
        }

        public List<String> getPreferBundles() {
            return preferBundles;
        }
    }
}
