// Stand-in for the host UI kit's DensityUtil: dip to pixel conversion with the context's display density.
package com.alipay.mobile.antui.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
