// Stand-in for the host's image scale types.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public enum CutScaleType {
    NONE,
    KEEP_RATIO,
    REGION_CROP_CENTER_CENTER
}
