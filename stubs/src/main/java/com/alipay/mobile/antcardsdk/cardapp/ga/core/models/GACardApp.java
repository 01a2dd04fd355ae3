// Stand-in for the card SDK's GACardApp: a card app's page stack (pages whose activity is still open, oldest
// first) and its context.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.models;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GACardApp {
    private final String appId;
    private final GAContext context = new GAContext(this);
    private final List<GAPage> pages = new ArrayList<>();

    public GACardApp(String appId) {
        this.appId = appId;
    }

    public GAContext getContext() {
        return context;
    }

    public synchronized void addPage(GAPage page) {
        if (page != null && !pages.contains(page)) {
            pages.add(page);
        }
    }

    synchronized GAPage findPage(String uniqueId) {
        for (GAPage page : pages) {
            if (page.getUniqueId().equals(uniqueId)) {
                return page;
            }
        }
        return null;
    }

    public void finishPage(GAPage page) {
        synchronized (this) {
            pages.remove(page);
        }
        finish(page);
    }

    /** Keeps the open pages up to position index (0 is the oldest) and finishes the ones above it. */
    public void popTo(int index) {
        List<GAPage> above = new ArrayList<>();
        synchronized (this) {
            pages.removeIf(p -> activityOf(p) == null || activityOf(p).isFinishing());
            while (index >= 0 && pages.size() > index + 1) {
                above.add(pages.remove(pages.size() - 1));
            }
        }
        for (GAPage page : above) {
            finish(page);
        }
    }

    private static Activity activityOf(GAPage page) {
        return page.getActivity() != null ? page.getActivity().getActivity() : null;
    }

    private void finish(GAPage page) {
        Activity activity = page == null ? null : activityOf(page);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        System.out.println("[GACardApp] " + appId + " finish " + page);
    }
}
