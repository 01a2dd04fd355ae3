/*
 * Looks up native module wrappers by name, forcing creation of the module on lookup and turning
 * both missing names and creation failures into a logged null. The JS-ready signal is passed to
 * every wrapper, and one failure does not stop the rest.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * The native modules of one app, by name.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class NativeModuleRegistry {

    private static final String LOG_TAG = "NativeModule:NativeModuleRegistry";

    private final Map<String, JavaModuleWrapper> mModules;

    public NativeModuleRegistry(Map<String, JavaModuleWrapper> modules) {
        // The map is kept as given, not copied; the builder hands over its own copy.
        mModules = modules;
    }

    /**
     * The wrapper of the named module, its module created if need be; null when there is no such
     * module or it cannot be created.
     */
    public JavaModuleWrapper getJavaModule(String name) {
        JavaModuleWrapper wrapper = name == null ? null : mModules.get(name);
        if (wrapper == null) {
            CSLogger.error(LOG_TAG, "no native module named: " + name);
            return null;
        }
        try {
            // Called only to create the module, so a module that cannot be built is reported here
            // instead of at the caller's first use.
            wrapper.getModule();
        } catch (RuntimeException e) {
            CSLogger.error(LOG_TAG, "cannot create native module " + name + ": " + e);
            return null;
        }
        return wrapper;
    }

    /**
     * Tells every module the JS instance is ready: modules that exist are initialized now, the
     * others when they are created.
     */
    public void notifyJSInstanceInitialized() {
        for (JavaModuleWrapper wrapper : mModules.values()) {
            try {
                wrapper.markInitializable();
            } catch (RuntimeException e) {
                CSLogger.error(LOG_TAG, "initialize failed for " + wrapper.getName() + ": " + e);
            }
        }
    }
}
