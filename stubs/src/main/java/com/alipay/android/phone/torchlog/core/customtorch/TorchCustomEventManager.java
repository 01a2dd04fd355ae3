// Stand-in for the host's Torch custom event manager: keeps and prints each committed event.
package com.alipay.android.phone.torchlog.core.customtorch;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TorchCustomEventManager {
    private static final TorchCustomEventManager INSTANCE = new TorchCustomEventManager();

    public static TorchCustomEventManager instance() {
        return INSTANCE;
    }

    public void commitExposureEvent(UepEventModel model) {
        LoggerFactory.record("torch", "exposure " + model);
    }

    public void commitClickEvent(UepEventModel model) {
        LoggerFactory.record("torch", "click " + model);
    }

    public void commitPageEvent(UepEventModel model) {
        LoggerFactory.record("torch", "page " + model);
    }
}
