// Stand-in for the card SDK's GAPageMonitor: collects a page's monitor values (error code, demote jump,
// completion) and prints them.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class GAPageMonitor {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final long startTime = System.currentTimeMillis();

    public synchronized void addMoniter(String key, String value) {
        values.put(key, value);
    }

    public synchronized void code(String code) {
        values.put("code", code);
        System.out.println("[GAPageMonitor] code " + code + " " + values);
    }

    public synchronized void jump2demote(String url) {
        values.put("demoteUrl", url);
        System.out.println("[GAPageMonitor] jump2demote " + url + " " + values);
    }

    public synchronized void onPageComplete() {
        values.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        System.out.println("[GAPageMonitor] complete " + values);
    }
}
