// Stand-in for the host's image displayer: receives the loaded drawable.
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface APDisplayer {
    void display(View view, Drawable drawable, String sourcePath);
}
