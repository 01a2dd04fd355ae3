/*
 * Receives the result of an image request started by loadHttpImage. When it succeeds with a
 * non-null bitmap, it wraps the bitmap in a BitmapDrawable and posts it to the target view.
 * Progress and error callbacks do nothing, so a failed load leaves the view unchanged.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alipay.mobile.cardintegration.protocol.ACIImageCallback;
import com.alipay.mobile.cardintegration.protocol.ACIImageLoadResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$8 implements ACIImageCallback {
    final BHTitleBar titleBar;
    final ImageView imageView;

    public BHTitleBar$8(BHTitleBar titleBar, ImageView imageView) {
        this.titleBar = titleBar;
        this.imageView = imageView;
    }

    @Override
    public void onProcess(String key, int percent) {

    }

    @Override
    public void onError(ACIImageLoadResult result) {

    }

    @Override
    public void onSucc(final ACIImageLoadResult result) {
        if (result == null) {
            return;
        }
        Bitmap bitmap = result.bitmap;
        if (bitmap == null) {
            return;
        }
        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // Going through post() keeps the view update on the UI thread, whatever thread calls
        // onSucc.
        imageView.post(new BHTitleBar$8$1(this, drawable));
    }
}
