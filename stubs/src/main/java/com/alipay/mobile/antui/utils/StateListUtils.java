// Stand-in for the host UI kit's StateListUtils: builds a ColorStateList for pressed, disabled and normal states.
package com.alipay.mobile.antui.utils;

import android.content.res.ColorStateList;

public class StateListUtils {
    public static ColorStateList getColorStateList(int normalColor, int pressedColor, int disabledColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        return new ColorStateList(states, new int[]{pressedColor, disabledColor, normalColor});
    }
}
