// Stand-in for the host UI kit's OnLoadImageListener: lets the owner of a menu load an item's image itself.
package com.alipay.mobile.antui.api;

import android.graphics.drawable.Drawable;

import com.alipay.mobile.antui.basic.AUImageView;

public interface OnLoadImageListener {
    void loadImage(String url, AUImageView imageView, Drawable defaultDrawable);
}
