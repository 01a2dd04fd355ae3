// Stand-in for the host UI kit's AntLoadingView: a small spinner; the style name only picks its tint.
package com.alipay.mobile.antui.load;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AntLoadingView extends FrameLayout {
    private final ProgressBar spinner;

    public AntLoadingView(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Styles containing "GRAY" tint the spinner grey, "WHITE" white; others keep the default. */
    public void initAnimation(String style) {
        if (style == null) {
            return;
        }
        if (style.contains("GRAY")) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.GRAY));
        } else if (style.contains("WHITE")) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }
}
