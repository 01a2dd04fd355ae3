/*
 * BaseB2HPackage that describes the ACMicroApp's native modules. getB2HModuleInfoProvider reads
 * the class list from acMicroApp.getNativeModuleList and keeps only the classes that carry a
 * B2HModule annotation. It builds a B2HModuleInfo for each from the annotation's flags and the
 * class name, then wraps the resulting map in ACMicroApp$6$$ExternalSyntheticLambda0. That
 * provider returns the map through the static helper here.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.android.phone.xriver.bundlex.module.B2HModule;
import com.alipay.android.phone.xriver.bundlex.module.BaseB2HPackage;
import com.alipay.android.phone.xriver.bundlex.module.NativeModule;
import com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfo;
import com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfoProvider;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$6 extends BaseB2HPackage {
    public static ChangeQuickRedirect aPatchRedirect;
    final ACMicroApp acMicroApp;

    public ACMicroApp$6(ACMicroApp app) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
            return;
        }
        this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
        proxy.afterSuper(this);
    }

    @Override // com.alipay.android.phone.xriver.bundlex.module.BaseB2HPackage
    public B2HModuleInfoProvider getB2HModuleInfoProvider() {
        if (aPatchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, aPatchRedirect, "1", B2HModuleInfoProvider.class);
            if (proxy.isSupported) {
                return (B2HModuleInfoProvider) proxy.result;
            }
        }
        // Each call builds a new map from the current module list.
        Class<? extends NativeModule>[] nativeModuleList = this.acMicroApp.getNativeModuleList();
        Map hashMap = new HashMap<>();
        // Index every annotated native module by its declared name
        for (Class<? extends NativeModule> cls : nativeModuleList) {
            // Classes without the annotation are left out of the map rather than given default
            // values.
            B2HModule b2HModule = cls.getAnnotation(B2HModule.class);
            if (b2HModule != null) {
                // Keyed by the annotation name, so when two classes declare the same name, only
                // the later one in the list remains. The last constructor argument is always false
                // here. Example: modules A then B, both named bridge, map bridge to B's class
                // name.
                hashMap.put(b2HModule.name(), new B2HModuleInfo(b2HModule.name(), cls.getName(), b2HModule.canOverrideExistingModule(), b2HModule.needsEagerInit(), b2HModule.isCxxModule(), false));
            }
        }
        return new ACMicroApp$6$$ExternalSyntheticLambda0(hashMap);
    }

    /**
     * Identity helper: returns its argument unless a supported patch result takes its place.
     */
    static Map _lambda$getB2HModuleInfoProvider$0(Map map) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(map, null, changeQuickRedirect, "2", Map.class, Map.class);
            if (proxy.isSupported) {
                map = (Map) proxy.result;
            }
        }
        return map;
    }
}
