// Stand-in for the host UI kit's AUEmptyPageLoadingView: a full-page loading view; its "lottie" animation is an
// indeterminate spinner that plays, loops or is cancelled on request.
package com.alipay.mobile.antui.load;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AUEmptyPageLoadingView extends FrameLayout {
    private final LottieLayout lottieLayout;

    public AUEmptyPageLoadingView(Context context) {
        super(context);
        lottieLayout = new LottieLayout(context);
        addView(lottieLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public LottieLayout getLottieLayout() {
        return lottieLayout;
    }

    public static class LottieLayout extends ProgressBar {
        private boolean loop;

        public LottieLayout(Context context) {
            super(context);
            setIndeterminate(true);
            setVisibility(View.INVISIBLE);
        }

        public void loop(boolean loop) {
            this.loop = loop;
        }

        public void playAnimation() {
            setVisibility(View.VISIBLE);
        }

        public void cancelAnimation() {
            setVisibility(View.INVISIBLE);
        }
    }
}
