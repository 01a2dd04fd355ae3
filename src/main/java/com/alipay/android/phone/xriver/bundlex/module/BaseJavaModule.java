package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public abstract class BaseJavaModule implements NativeModule {

    private static final String LOG_TAG = "NativeModule:BaseJavaModule";

    public static final String METHOD_TYPE_ASYNC = "async";

    public static final String METHOD_TYPE_PROMISE = "promise";

    public static final String METHOD_TYPE_SYNC = "sync";

    /**
     * Stays null when the no-argument constructor is used.
     */
    private B2HApplicationContext mReactApplicationContext;

    public BaseJavaModule() {
        this(null);
    }

    public BaseJavaModule(B2HApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final B2HApplicationContext getB2HApplicationContext() {
        // Logs but still returns null, so callers must check the result themselves.
        if (mReactApplicationContext == null) {
            CSLogger.error(LOG_TAG, "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one");
        }

        return mReactApplicationContext;
    }

    /**
     * @return {@code true} if this module may override another native module that has the same name
     */
    @Override
    public boolean canOverrideExistingModule() {
        // Subclasses return true to allow replacing a native module with the same name.
        return false;
    }

    /**
     * @return Map of Strings that will be exposed to JS as a NativeModule's
     * {@code constants}
     */
    public Map<String, Object> constantsToExport() {
        // Null means the module exposes no constants to JS.
        return null;
    }

    @Override
    public void initialize() {
    }

    /**
     * Override this to release any resources held by the module.
     */
    @Override
    public void onDispose() {
    }
}
