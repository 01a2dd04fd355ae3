/*
 * Image handler that delegates loading and cancelling to a CNKCubeImageHandler created in the
 * constructor. For each load it wraps the caller's listener so that failures are reported to
 * monitoring before being forwarded. Each loadImage call is bracketed by TaskControlManager start
 * and end calls on the calling thread, and the key the inner handler returns is passed back
 * unchanged for a later cancel.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.cube.container.kernel.render.cube.CNKCubeImageHandler;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.antfin.cube.platform.handler.ICKImageHandler;

import java.util.Map;

@MpaasClassInfo(ExportJarName = "api", Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration")
public class B2HImageHandler implements ICKImageHandler {
    private ICKImageHandler handler;

    public B2HImageHandler() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.TAG = "B2HImageHandler";
        // The single delegate for every load and cancel, so keys given to cancel must come from
        // its loadImage.
        this.handler = new CNKCubeImageHandler();
        CSLogger.info("B2HImageHandler", "B2HImageHandler");
    }

    private String TAG;

    @Override
    public String loadImage(String imageUrl, int width, int height, Map<String, Object> params, ICKImageHandler.LoadImageListener loadImageListener) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[11];
            args[0] = imageUrl;
            args[5] = String.class;
            args[1] = width;
            args[6] = int.class;
            args[2] = height;
            args[7] = int.class;
            args[3] = params;
            args[8] = Map.class;
            args[4] = loadImageListener;
            args[9] = ICKImageHandler.LoadImageListener.class;
            args[10] = String.class;
            PatchProxyResult result = PatchProxy.proxy(args, this, redirect, "2");
            if (result.isSupported)
                return (String) result.result;
        }
        // start is called before the delegate runs and end only after loadImage returns, so the
        // delegate's synchronous work falls between them.
        TaskControlManager.getInstance().start();
        // A new wrapper is made per call so it carries this request's params and url for failure
        // reporting.
        String result = this.handler.loadImage(imageUrl, width, height, params, new B2HImageHandler$1(this, loadImageListener, params, imageUrl));
        TaskControlManager.getInstance().end();
        return result;
    }

    @Override
    public void cancel(String imageKey) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(imageKey, this, redirect, "1", String.class, void.class).isSupported)
            return;
        // The key goes straight to the delegate that issued it.
        this.handler.cancel(imageKey);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
