// Stand-in for the card SDK's GADisplayUtil: status bar and screen heights in pixels.
package com.alipay.mobile.antcardsdk.cardapp.ga.core.utils;

import android.content.Context;

public class GADisplayUtil {

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
