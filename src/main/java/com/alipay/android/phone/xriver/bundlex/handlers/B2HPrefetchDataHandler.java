/*
 * Supplies prefetched data to the page container from an ACMicroAppInterface held only through a
 * WeakReference, so this handler does not keep the app reachable. getPrefetchData returns the
 * app's own map when the app is still reachable and SwitchUtils enables data prefetch for its id.
 * When the app has been collected, the switch is off, or the app throws, it returns an immutable
 * empty map instead.
 */
package com.alipay.android.phone.xriver.bundlex.handlers;

import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.cube.container.kernel.render.page.CNKPageExternalCommonHandler;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "api", Level = "product", Product = "", BundleName = "multiplatform-phone-bundle2h_integration")
public class B2HPrefetchDataHandler implements CNKPageExternalCommonHandler.CKPrefetchProvider {
    private static final String LOG_TAG = "PrefetchDataHandler";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cleared by the garbage collector once nothing else holds the app; getPrefetchData checks for
     * that on every call.
     */
    private WeakReference<ACMicroAppInterface> weakAppRef;
    
    public B2HPrefetchDataHandler(ACMicroAppInterface app) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{ app });
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        this.weakAppRef = null;
        this.weakAppRef = new WeakReference<>(app);
    }
   
    public Map<String, String> getPrefetchData() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "1", Map.class);
            if (result.isSupported) {
                return (Map) result.result;
            }
        }
        ACMicroAppInterface acMicroAppInterface = this.weakAppRef.get();
        if (acMicroAppInterface != null) {
            // The switch is checked per app id on every call, not cached.
            boolean enablePrefetch = SwitchUtils.enableDataPrefetch(acMicroAppInterface.getId());
            if (enablePrefetch) {
                CSLogger.info("PrefetchDataHandler", "start get prefetch data");
                try {
                    // The app's map is returned as given, without copying.
                    Map<String, String> cache = acMicroAppInterface.getPrefetchData();
                    return cache;
                } catch (Throwable throwable) {
                    CSLogger.error("PrefetchDataHandler", "invoke app.getPrefetchData error:" + throwable.getMessage());
                    // An error from the app is logged and turned into an empty map, so the caller
                    // never sees the exception; the empty map cannot be written to.
                    return Collections.emptyMap();
                }
            } else {
                return Collections.emptyMap();
            }
        }
        // Reached when the app has already been collected.
        CSLogger.info("PrefetchDataHandler", "app is null");
        return Collections.emptyMap();
    }
}
