// Stand-in for the host UI kit's AUTextView: a plain TextView.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.TextView;

public class AUTextView extends TextView {
    public AUTextView(Context context) {
        super(context);
    }
}
