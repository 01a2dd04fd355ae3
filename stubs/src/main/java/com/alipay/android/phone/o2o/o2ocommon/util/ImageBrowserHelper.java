// Stand-in for the host's ImageBrowserHelper: binds an image (local path or file: URL) to an ImageView through
// the framework's MultimediaImageService; the default resource shows until it has loaded.
package com.alipay.android.phone.o2o.o2ocommon.util;

import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ImageBrowserHelper {
    private static final ImageBrowserHelper INSTANCE = new ImageBrowserHelper();

    public static ImageBrowserHelper getInstance() {
        return INSTANCE;
    }

    public void bindOriginalImage(ImageView view, String url, int defaultResId, String business) {
        if (view != null && defaultResId != 0) {
            view.setImageResource(defaultResId);
        }
        MultimediaImageService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(MultimediaImageService.class.getName());
        if (service == null) {
            System.out.println("[o2ocommon] no MultimediaImageService for " + url);
            return;
        }
        service.loadImage(url, view, null, null, business);
    }
}
