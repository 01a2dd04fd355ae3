// Stand-in for the host's image base options.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class BaseOptions {
    /** Hand animated images (gif, apng) back as raw bytes instead of a decoded frame. */
    public boolean preferAnimationData;
}
