/*
 * Loads images for the pop menu that BHTitleBar builds: each image source string is bound to its
 * AUImageView through ImageBrowserHelper under the "bundle2h" business tag.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.graphics.drawable.Drawable;

import com.alipay.android.phone.o2o.o2ocommon.util.ImageBrowserHelper;
import com.alipay.mobile.antui.api.OnLoadImageListener;
import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$2 implements OnLoadImageListener {
    final BHTitleBar titleBar;

    public BHTitleBar$2(BHTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void loadImage(String s, AUImageView auImageView, Drawable drawable) {
        // The drawable argument is ignored, and the string s is used as the image source.
        ImageBrowserHelper.getInstance().bindOriginalImage(auImageView, s, 0, "bundle2h");
    }
}
