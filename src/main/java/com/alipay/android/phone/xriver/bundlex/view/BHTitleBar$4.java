/*
 * Posted by showMenuItemLift, this runs on the title bar's UI thread. It replaces whatever
 * menuItemContainer holds with one clickable image that shows the lifted-menu bitmap, and shows
 * the shared right container first if needed.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$4 implements Runnable {
    final BHTitleBar titleBar;
    final Bitmap bitmap;

    public BHTitleBar$4(BHTitleBar titleBar, Bitmap bitmap) {
        this.titleBar = titleBar;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // initCommonRightContainer creates the right container as GONE, so it must be made visible
        // before the image can appear.
        if (titleBar.commonRightContainer.getVisibility() == BHTitleBar.GONE) {
            titleBar.commonRightContainer.setVisibility(View.VISIBLE);
        }
        // Clearing the slot first keeps at most one lifted image, so repeated calls replace the
        // image instead of stacking copies.
        titleBar.menuItemContainer.removeAllViews();
        AUImageView imageView = new AUImageView(titleBar.getContext());
        imageView.setOnClickListener(new BHTitleBar$4$1(this));
        titleBar.menuItemContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageBitmap(bitmap);
    }
}
