/*
 * Gathers modules package by package into an insertion-ordered name-to-wrapper map, then build()
 * creates the eager ones and hands a copy of the map to a new NativeModuleRegistry. processPackage
 * may be called any number of times before build(); on a name clash the later package wins only
 * when its module allows overriding. Each wrapper gets a supplier: for a BaseB2HPackage it asks
 * the package for the module by name, for other packages it returns the module already created.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfo;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the modules of packages into a NativeModuleRegistry. Modules described by a
 * BaseB2HPackage are created when first used, or at build() when they need eager init.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class NativeModuleRegistryBuilder {

    private static final String LOG_TAG = "NativeModule:NativeModuleRegistryBuilder";

    private final B2HApplicationContext mB2HApplicationContext;
    private final JSInstance mJSInstance;
    private final Map<String, JavaModuleWrapper> mModules = new LinkedHashMap<>();
    /**
     * Names to create at build(), in the order they were flagged, kept in step with the module
     * currently registered under each name.
     */
    private final Set<String> mEagerModules = new LinkedHashSet<>();

    public NativeModuleRegistryBuilder(B2HApplicationContext b2HApplicationContext, JSInstance jsInstance) {
        mB2HApplicationContext = b2HApplicationContext;
        mJSInstance = jsInstance;
    }

    public void processPackage(final B2HPackage b2HPackage) {
        if (b2HPackage == null) {
            CSLogger.error(LOG_TAG, "processPackage: package is null");
            return;
        }
        if (b2HPackage instanceof BaseB2HPackage) {
            for (B2HModuleInfo info : ((BaseB2HPackage) b2HPackage).getB2HModuleInfos().values()) {
                // Turbo modules are never registered here, so a lookup by their name finds
                // nothing.
                if (info.isTurboModule()) {
                    CSLogger.info(LOG_TAG, "skip turbo module: " + info.getName());
                    continue;
                }
                final String name = info.getName();
                putModule(name, info.canOverrideExistingModule(), info.needsEagerInit(),
                        new JavaModuleWrapper(mJSInstance, name,
                                () -> b2HPackage.getModule(name, mB2HApplicationContext)));
            }
        } else {
            List<NativeModule> modules = b2HPackage.createNativeModules(mB2HApplicationContext);
            if (modules == null) {
                return;
            }
            for (final NativeModule module : modules) {
                // Modules from createNativeModules already exist, so they are never flagged eager.
                putModule(module.getName(), module.canOverrideExistingModule(), false,
                        new JavaModuleWrapper(mJSInstance, module.getName(), () -> module));
            }
        }
    }

    /**
     * A module may replace an earlier one of the same name only if it says it can override; else
     * the earlier one stays and the clash is logged.
     */
    private void putModule(String name, boolean canOverride, boolean eager, JavaModuleWrapper wrapper) {
        if (mModules.containsKey(name) && !canOverride) {
            CSLogger.error(LOG_TAG, "Native module " + name + " tried to override an existing module of the same name; "
                    + "set canOverrideExistingModule to allow it. Kept the first one.");
            return;
        }
        // Replacing an existing name keeps its first position in the LinkedHashMap.
        mModules.put(name, wrapper);
        if (eager) {
            mEagerModules.add(name);
        } else {
            // The eager flag follows the winning module: if an eager module is replaced by one
            // that is not, its name leaves the set.
            mEagerModules.remove(name);
        }
    }

    public NativeModuleRegistry build() {
        for (String name : mEagerModules) {
            try {
                mModules.get(name).getModule();
            } catch (RuntimeException e) {
                CSLogger.error(LOG_TAG, "eager init failed for " + name + ": " + e);
            }
        }
        // Copying the map means later processPackage calls do not change a registry already built;
        // a module whose eager init failed stays registered.
        return new NativeModuleRegistry(new LinkedHashMap<>(mModules));
    }
}
