// Stand-in for the host UI kit's AULinearLayout: a plain LinearLayout.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.LinearLayout;

public class AULinearLayout extends LinearLayout {
    public AULinearLayout(Context context) {
        super(context);
    }
}
