/*
 * Listener that B2HImageHandler hands to its inner image handler for each load request. Successes
 * go straight to the caller's listener. Failures are first reported to B2HMonitorManager as
 * network performance errors, with the app instance from the request params and the image url, and
 * are then forwarded. The fields are set once in the constructor, either from the arguments or,
 * when a redirect supplies a ConstructorCode, from its field values.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import android.graphics.Bitmap;

import com.alipay.android.phone.xriver.bundlex.monitor.B2HMonitorManager;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.platform.handler.ICKImageHandler;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "api", Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration")
public class B2HImageHandler$1 implements ICKImageHandler.LoadImageListener {
    final B2HImageHandler imageHandler;

    final ICKImageHandler.LoadImageListener loadImageListener;

    /**
     * The params map given to loadImage; only PARAM_KEY_APP_INSTANCE is read from it.
     */
    final Map map;

    /**
     * Reported as the failing url in the monitor entry.
     */
    final String imageUrl;

    public B2HImageHandler$1(B2HImageHandler imageHandler, ICKImageHandler.LoadImageListener loadImageListener, Map map, String imageUrl) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[] { imageHandler, loadImageListener, map, imageUrl });
            if (code != null) {
                this.imageHandler = (B2HImageHandler) code.getFieldValue(0);
                this.loadImageListener = (ICKImageHandler.LoadImageListener) code.getFieldValue(1);
                this.map = (Map) code.getFieldValue(2);
                this.imageUrl = (String) code.getFieldValue(3);
                code.afterSuper(this);
                return;
            }
        }
        this.imageHandler = imageHandler;
        this.loadImageListener = loadImageListener;
        this.map = map;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(bitmap, this, redirect, "2", Bitmap.class, void.class).isSupported)
            return;
        // The bitmap is passed on unchanged; no monitoring is done on success.
        this.loadImageListener.onBitmapLoaded(bitmap);
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onBitmapFailed(Exception exception) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(exception, this, redirect, "1", Exception.class, void.class).isSupported)
            return;
        try {
            // Reporting sits inside a try block, so a null map, a non-String value or a monitor
            // error is only logged and cannot keep the failure from reaching the caller. A null
            // exception is reported with an empty message.
            String appInstance = (String) this.map.get("PARAM_KEY_APP_INSTANCE");
            B2HMonitorManager.getInstance().logNetworkPerformanceError(appInstance, this.imageUrl, "", (exception == null) ? "" : exception.getMessage());
        } catch (Exception reportException) {
            CSLogger.error("B2HImageHandler", "report monitor error" + reportException.getMessage());
        }
        // The caller's listener is always told of the failure after the reporting attempt, whether
        // or not reporting succeeded.
        this.loadImageListener.onBitmapFailed(exception);
    }
}
