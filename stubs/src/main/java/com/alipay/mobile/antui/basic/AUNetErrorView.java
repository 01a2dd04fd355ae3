// Stand-in for the host UI kit's AUNetErrorView: a centred "network error" message with a retry button.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUNetErrorView extends LinearLayout {
    private final Button retryButton;

    public AUNetErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText("Network error, please try again");
        message.setTextColor(Color.parseColor("#999999"));
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        retryButton = new Button(context);
        retryButton.setText("Retry");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(retryButton, lp);
    }

    /** The listener runs when the retry button is pressed. */
    public void setAction(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
