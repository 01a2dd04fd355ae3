// Stand-in for the host card-integration image load result.
package com.alipay.mobile.cardintegration.protocol;

import android.graphics.Bitmap;

public class ACIImageLoadResult {
    public Bitmap bitmap;
    public String errorMsg;
}
