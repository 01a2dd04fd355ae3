/*
 * Posted to the target image view by BHTitleBar$8, so the loaded drawable is set on the view's UI
 * thread and not on the thread that delivered the image.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$8$1 implements Runnable {
    final BHTitleBar$8 parent;
    final Drawable drawable;

    public BHTitleBar$8$1(BHTitleBar$8 parent, Drawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        parent.imageView.setImageDrawable(drawable);
    }
}
