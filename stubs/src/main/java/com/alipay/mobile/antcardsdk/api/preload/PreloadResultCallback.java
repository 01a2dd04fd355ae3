// Stand-in for the card SDK's preload.PreloadResultCallback: told the outcome of a card preload batch,
// one PreloadResult (preload id, result code as text, "0" = success) per card.
package com.alipay.mobile.antcardsdk.api.preload;

import com.alipay.android.phone.xriver.bundlex.handlers.PreloadResult;

import java.util.List;

public interface PreloadResultCallback {
    void onFinish(List<PreloadResult> results);
}
