// Stand-in for the card SDK's preload.PreloadResultCallback: told the outcome of a card preload batch,
// one PreloadResult (preload id, result code as text, "0" = success) per card.
package com.alipay.mobile.antcardsdk.api.preload;

import java.util.List;

public interface PreloadResultCallback {
    class PreloadResult {
        public String preloadId;
        public String result;

        public PreloadResult() {
        }

        public PreloadResult(String preloadId, String result) {
            this.preloadId = preloadId;
            this.result = result;
        }

        @Override
        public String toString() {
            return "PreloadResult{preloadId=" + preloadId + ", result=" + result + "}";
        }
    }

    void onFinish(List<PreloadResult> results);
}
