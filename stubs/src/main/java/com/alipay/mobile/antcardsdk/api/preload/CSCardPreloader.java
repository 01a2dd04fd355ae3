// Stand-in for the card SDK's preload.CSCardPreloader: pre-processes cards for an app engine ahead of use.
// The stand-in runs no engine: it keeps each card's data in a per-engine cache under a new preload id and
// reports the batch to the callback on a background thread ("0" for a cached card, "-1" for an entry that is
// not a JSON object).
package com.alipay.mobile.antcardsdk.api.preload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.handlers.PreloadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class CSCardPreloader {
    private static final CSCardPreloader INSTANCE = new CSCardPreloader();

    private final Map<String, Map<String, JSONObject>> cache = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CSCardPreloader");
        t.setDaemon(true);
        return t;
    });

    public static CSCardPreloader getInstance() {
        return INSTANCE;
    }

    /** Returns the preload ids of the batch in card order, or null when there is no engine id or no card. */
    public JSONArray prePreloadCardBatch(String engineId, JSONArray cards, PreloadResultCallback callback) {
        if (engineId == null || engineId.isEmpty() || cards == null || cards.isEmpty()) {
            return null;
        }
        Map<String, JSONObject> engineCache = cache.computeIfAbsent(engineId, k -> new ConcurrentHashMap<>());
        JSONArray ids = new JSONArray();
        List<PreloadResult> results = new ArrayList<>();
        for (Object card : cards) {
            String preloadId = "preload_" + nextId.getAndIncrement();
            ids.add(preloadId);
            if (card instanceof JSONObject) {
                engineCache.put(preloadId, (JSONObject) card);
                results.add(new PreloadResult(preloadId, "0"));
            } else {
                results.add(new PreloadResult(preloadId, "-1"));
            }
        }
        System.out.println("[CSCardPreloader] engine " + engineId + " preloaded " + results);
        if (callback != null) {
            executor.execute(() -> callback.onFinish(results));
        }
        return ids;
    }

    public void clearPreProcessCardCache(String engineId) {
        if (engineId == null) {
            return;
        }
        Map<String, JSONObject> removed = cache.remove(engineId);
        System.out.println("[CSCardPreloader] engine " + engineId + " cache cleared (" + (removed == null ? 0 : removed.size()) + " cards)");
    }
}
