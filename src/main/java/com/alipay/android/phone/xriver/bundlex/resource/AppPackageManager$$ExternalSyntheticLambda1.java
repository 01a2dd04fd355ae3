/*
 * A listener that forwards each memory-trim callback from the mem-saver middleware to the
 * AppPackageManager it was built with. The manager's handler receives the same MemInfo and both
 * lists unchanged.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.memsaver.MemInfo;
import com.alipay.mobile.framework.memsaver.middleware.MemSaverMiddleWareListener;

import java.util.List;

public final class AppPackageManager$$ExternalSyntheticLambda1 implements MemSaverMiddleWareListener {
    public static ChangeQuickRedirect quickRedirect;
    public AppPackageManager manager;

    public AppPackageManager$$ExternalSyntheticLambda1(AppPackageManager appPackageManager) {
        if (quickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(quickRedirect, "0", new Object[]{appPackageManager});
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        // This line is skipped when the constructor returns early through the proxy branch, so in
        // that case the field is not set here.
        this.manager = appPackageManager;
    }

    public final void onAppTrimMemory(MemInfo memInfo, List list, List list2) {
        // The proxy array holds the three arguments, then their types, then the void return type.
        // When the proxy answers isSupported, the manager's handler is not called.
        if (quickRedirect == null || !PatchProxy.proxy(new Object[]{memInfo, list, list2, MemInfo.class, List.class, List.class, void.class}, this, quickRedirect, "1").isSupported) {
            this.manager._lambda$initMemSaverHandler$1$com_alipay_android_phone_xriver_bundlex_resource_AppPackageManager(memInfo, list, list2);
        }
    }
}
