// Stand-in for the host UI kit's AURelativeLayout: a plain RelativeLayout.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.RelativeLayout;

public class AURelativeLayout extends RelativeLayout {
    public AURelativeLayout(Context context) {
        super(context);
    }
}
