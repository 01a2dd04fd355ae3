/*
 * Loads a class by name through the DexAOPEntry proxy for ClassLoader.loadClass, using the loader
 * that loaded this class.
 */
package com.alipay.android.phone.xriver.bundlex.common;

import com.alipay.android.phone.xriver.bundlex.Logger;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HSafeClassLoader {
    private static Class<?> findClass(String clazz) {
        // Any Throwable, not only ClassNotFoundException, is logged and printed, and the method
        // then returns null instead of throwing.
        try {
            return DexAOPEntry.java_lang_ClassLoader_loadClass_proxy(B2HSafeClassLoader.class.getClassLoader(), clazz);
        } catch(Throwable throwable) {
            Logger.error("findClass error", throwable);
            throwable.printStackTrace();
        }
        return null;
    }
}
