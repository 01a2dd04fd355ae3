/*
 * Turns a subclass-supplied table of module descriptions into live module objects. Both
 * createNativeModules and getModule first call getB2HModuleInfos, which turns a missing provider
 * or map into an empty map. They then call createModule, which loads the class, checks that it is
 * a NativeModule, and picks a constructor. Every call creates new instances; nothing is cached in
 * this class.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfo;
import com.alipay.android.phone.xriver.bundlex.module.model.B2HModuleInfoProvider;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A package described by B2HModuleInfo entries; each module is created by reflection from its
 * class name, with a (B2HApplicationContext) constructor if it has one, else a no-arg one.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public abstract class BaseB2HPackage implements B2HPackage {

    private static final String LOG_TAG = "NativeModule:BaseB2HPackage";

    /**
     * Supplies the module infos keyed by module name.
     */
    public abstract B2HModuleInfoProvider getB2HModuleInfoProvider();

    /**
     * The module infos, or an empty map when the provider gives none.
     */
    public Map<String, B2HModuleInfo> getB2HModuleInfos() {
        B2HModuleInfoProvider provider = getB2HModuleInfoProvider();
        // The provider is asked again on every lookup, including each getModule call.
        Map<String, B2HModuleInfo> infos = provider == null ? null : provider.getB2HModuleInfos();
        return infos == null ? Collections.<String, B2HModuleInfo>emptyMap() : infos;
    }

    /**
     * Creates every module of the package. A module that cannot be created is logged and left out.
     */
    @Override
    public List<NativeModule> createNativeModules(B2HApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (B2HModuleInfo info : getB2HModuleInfos().values()) {
            try {
                // Only RuntimeException is caught here, and createModule wraps every checked
                // failure in one. So a single bad entry is skipped while the others are still
                // created.
                modules.add(createModule(info, reactContext));
            } catch (RuntimeException e) {
                CSLogger.error(LOG_TAG, e);
            }
        }
        return modules;
    }

    /**
     * Creates the module registered under name, or returns null when the package has no such module.
     */
    @Override
    public NativeModule getModule(String name, B2HApplicationContext reactContext) {
        B2HModuleInfo info = getB2HModuleInfos().get(name);
        if (info == null) {
            CSLogger.error(LOG_TAG, "no module info for name: " + name);
            return null;
        }
        // Unlike createNativeModules, a creation failure here is not caught and reaches the
        // caller.
        return createModule(info, reactContext);
    }

    private NativeModule createModule(B2HModuleInfo info, B2HApplicationContext reactContext) {
        String className = info.getClassName();
        try {
            Class<?> cls = loadClass(className);
            // This check runs before any constructor, so a wrongly registered class is never
            // instantiated.
            if (!NativeModule.class.isAssignableFrom(cls)) {
                throw new IllegalArgumentException(className + " is not a NativeModule");
            }
            Object module;
            // The context constructor wins when both exist; for example, a class with both
            // (B2HApplicationContext) and () constructors receives the context.
            Constructor<?> constructor = findConstructor(cls, B2HApplicationContext.class);
            if (constructor != null) {
                module = constructor.newInstance(reactContext);
            } else {
                constructor = findConstructor(cls);
                if (constructor == null) {
                    throw new IllegalArgumentException(className
                            + " has neither a (B2HApplicationContext) nor a no-arg constructor");
                }
                module = constructor.newInstance();
            }
            CSLogger.info(LOG_TAG, "created module " + info.getName() + ": " + className);
            return (NativeModule) module;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Could not create module " + info.getName() + " from " + className, e);
        }
    }

    private Class<?> loadClass(String className) throws ClassNotFoundException {
        try {
            // The package's own class loader is tried first. Only a ClassNotFoundException falls
            // back to the thread context loader, and if that also fails, its exception is thrown.
            // Loading with initialize=true runs the class's static initializers.
            return Class.forName(className, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if (contextLoader == null) {
                throw e;
            }
            return Class.forName(className, true, contextLoader);
        }
    }

    private static Constructor<?> findConstructor(Class<?> cls, Class<?>... parameterTypes) {
        try {
            // getDeclaredConstructor matches the exact parameter types and also finds non-public
            // constructors; setAccessible lets private ones be called.
            Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
