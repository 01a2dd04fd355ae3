// Stand-in for the host UI kit's AUNumberKeyboardView: the number keyboard panel the host adds to a window
// (a plain vertical LinearLayout here).
package com.alipay.mobile.antui.keyboard;

import android.content.Context;
import android.widget.LinearLayout;

public class AUNumberKeyboardView extends LinearLayout {
    public AUNumberKeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
