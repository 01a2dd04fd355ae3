// Stand-in for the host UI kit's AUImageView: a plain ImageView.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.ImageView;

public class AUImageView extends ImageView {
    public AUImageView(Context context) {
        super(context);
    }
}
