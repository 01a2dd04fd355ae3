/*
 * A per-module dispatcher between the JS instance and one native module. The module is created
 * lazily through the provider under the wrapper's lock. markInitializable decides whether it is
 * initialized at creation or immediately. The first method lookup reflects over the module class
 * once, then caches the methods by name together with their descriptors. invoke routes async
 * calls: it registers callback slots with the JS instance and ensures a single answer through
 * OnceCallback. invokeSync returns the converted result directly. Calls run one at a time for each
 * method object.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubecore.api.JSCallback;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one native module (created on first use from its provider), its @B2HMethod methods and
 * their descriptors, and dispatches JS calls to them.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class JavaModuleWrapper {

    private static final String LOG_TAG = "NativeModule:JavaModuleWrapper";

    @MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
    public interface NativeMethod {
        Object invoke(JSInstance jsInstance, JSONArray parameters);

        String getType();
    }

    private final JSInstance mJSInstance;
    private final String mName;
    private final B2HProvider<? extends NativeModule> mProvider;

    /**
     * Guarded by the wrapper's monitor; it is written only in getModule and read in
     * markInitializable, and both are synchronized.
     */
    private NativeModule mModule;
    /**
     * Set once by markInitializable and never cleared. So initialize runs at most once per module:
     * either in markInitializable or at creation in getModule.
     */
    private boolean mInitializable;

    /**
     * volatile and written last in findMethods, after mDescs. A thread that sees it non-null
     * therefore also sees the descriptors.
     */
    private volatile Map<String, NativeMethod> mMethods;
    private JSONArray mDescs;

    public JavaModuleWrapper(JSInstance jsInstance, String name, B2HProvider<? extends NativeModule> provider) {
        mJSInstance = jsInstance;
        mName = name;
        mProvider = provider;
    }

    public String getName() {
        return mName;
    }

    /**
     * Creates the module on first call. A module created after the JS instance was initialized is
     * initialized at once.
     */
    public synchronized NativeModule getModule() {
        if (mModule == null) {
            // A null from the provider throws for the caller instead of being ignored. The field
            // stays null, so the next call tries the provider again.
            NativeModule module = mProvider.get();
            if (module == null) {
                throw new IllegalStateException("Native module " + mName + " could not be created");
            }
            mModule = module;
            if (mInitializable) {
                mModule.initialize();
            }
        }
        return mModule;
    }

    /**
     * Called once the JS instance is initialized: initializes the module if it exists, or marks it
     * to be initialized when it is created.
     */
    synchronized void markInitializable() {
        if (mInitializable) {
            return;
        }
        mInitializable = true;
        if (mModule != null) {
            mModule.initialize();
        }
    }

    /**
     * The module's constants as JSON, or an empty object when it exports none.
     */
    public JSONObject getConstants() {
        NativeModule module = getModule();
        Map<String, Object> constants = null;
        if (module instanceof BaseJavaModule) {
            constants = ((BaseJavaModule) module).constantsToExport();
        }
        JSONObject result = new JSONObject();
        if (constants != null) {
            for (Map.Entry<String, Object> entry : constants.entrySet()) {
                result.put(entry.getKey(), toJSON(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * One {name, type, signature} entry per @B2HMethod method of the module.
     */
    public JSONArray getMethodDescriptorsJsonArray() {
        findMethods();
        // Returns a clone, so the cached array itself is never handed out to callers.
        return (JSONArray) mDescs.clone();
    }

    /**
     * The prefix of the events the module sends (its name), or null when it sends none.
     */
    public String getEventPrefix() {
        NativeModule module = getModule();
        // An event module's prefix is its own getName(), which need not equal mName, the name the
        // wrapper was given.
        return module instanceof B2HEventJavaModule ? module.getName() : null;
    }

    /**
     * For a module that sends no events this only logs; the call does not fail.
     */
    public void addEventListener(String eventName) {
        NativeModule module = getModule();
        if (module instanceof B2HEventJavaModule) {
            ((B2HEventJavaModule) module).addEventListener(eventName);
        } else {
            CSLogger.error(LOG_TAG, mName + " sends no events, addEventListener ignored: " + eventName);
        }
    }

    public void removeEventListener(String eventName) {
        NativeModule module = getModule();
        if (module instanceof B2HEventJavaModule) {
            ((B2HEventJavaModule) module).removeEventListener(eventName);
        } else {
            CSLogger.error(LOG_TAG, mName + " sends no events, removeEventListener ignored: " + eventName);
        }
    }

    /**
     * Asynchronous call. The JS callback is registered under the callback id found in each
     * Callback ("X") slot, so the module answers it through its Callback. A method without a
     * Callback is answered with its return value once it returns; a failure is answered with the
     * error. Either way the JS callback is answered once.
     */
    public void invoke(String methodName, JSONArray parameters, JSCallback callback) {
        // Wrapping first means the success answer, the failure answer and any answer from the
        // module all pass through the same one-shot gate.
        OnceCallback onceCallback = new OnceCallback(callback);
        try {
            NativeMethod method = getMethod(methodName);
            boolean hasCallback = false;
            if (method instanceof JavaMethodWrapper) {
                String signature = ((JavaMethodWrapper) method).getSignature();
                // Argument codes start after the first '.' in the signature, and each character
                // maps to one argument slot. For example, in "v.sX" start is 2, so the 'X' at
                // index 3 is slot 1 and parameters[1] is read as the callback id. Without a '.',
                // start is 0 and the whole string is scanned.
                int start = signature.indexOf('.') + 1;
                for (int i = start; i < signature.length(); i++) {
                    int slot = i - start;
                    // Slots beyond the supplied arguments are skipped, so a call with fewer
                    // arguments simply registers fewer callbacks.
                    if (signature.charAt(i) == 'X' && slot < parameters.size()) {
                        mJSInstance.addCallback(parameters.getLongValue(slot), onceCallback);
                        hasCallback = true;
                    }
                }
            }
            Object result;
            // Locking on the method object makes concurrent calls to the same method run one at a
            // time, while different methods can still run in parallel.
            synchronized (method) {
                result = method.invoke(mJSInstance, parameters);
            }
            // A method with a Callback parameter answers through that Callback itself; a second
            // answer from here would be dropped by OnceCallback anyway.
            if (!hasCallback) {
                JSONObject res = new JSONObject();
                res.put("success", true);
                // A null result is sent as an empty object, so JS always gets a detail field.
                res.put("detail", result == null ? new JSONObject() : toJSON(result));
                onceCallback.invoke(res);
            }
        } catch (RuntimeException e) {
            CSLogger.error(LOG_TAG, e);
            JSONObject res = new JSONObject();
            res.put("success", false);
            res.put("errorMsg", mName + "." + methodName + " failed: " + e.getMessage());
            onceCallback.invoke(res);
        }
    }

    /**
     * Synchronous call; a Writable* result is returned as JSON.
     */
    public Object invokeSync(String methodName, JSONArray parameters) {
        // A missing method throws IllegalArgumentException straight to the caller; unlike invoke,
        // nothing is turned into an error answer.
        NativeMethod method = getMethod(methodName);
        Object result;
        synchronized (method) {
            result = method.invoke(mJSInstance, parameters);
        }
        // The result is converted after the method lock is released.
        return toJSON(result);
    }

    private NativeMethod getMethod(String methodName) {
        findMethods();
        NativeMethod method = mMethods.get(methodName);
        if (method == null) {
            throw new IllegalArgumentException("Method not found: " + mName + "." + methodName);
        }
        return method;
    }

    /**
     * Collects the @B2HMethod methods of the module class and its superclasses; a subclass method
     * hides a superclass method of the same name. A method with a parameter or return type the
     * bridge cannot carry is logged and left out.
     */
    private synchronized void findMethods() {
        // The table is built once per wrapper. Because the method is synchronized, racing first
        // calls wait instead of building the table twice.
        if (mMethods != null) {
            return;
        }
        Map<String, NativeMethod> methods = new LinkedHashMap<>();
        JSONArray descs = new JSONArray();
        // Walking from the concrete class upward makes the first hit for a name the most-derived
        // method. Object's own methods are never scanned.
        for (Class<?> cls = getModule().getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                B2HMethod annotation = method.getAnnotation(B2HMethod.class);
                // Bridge and synthetic methods are skipped because each duplicates a real method
                // of the same name.
                if (annotation == null || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                String name = method.getName();
                if (methods.containsKey(name)) {
                    // Same class: an overload, which JS cannot tell apart. A subclass: an override.
                    if (isDeclaredIn(methods.get(name), cls)) {
                        CSLogger.error(LOG_TAG, "Java Module " + mName + " method name already registered: " + name);
                    }
                    continue;
                }
                JavaMethodWrapper wrapper =
                        new JavaMethodWrapper(this, method, annotation.isBlockingSynchronousMethod());
                String signature;
                // The signature is computed before registration, so a method whose types cannot be
                // mapped fails here and never becomes callable or described.
                try {
                    signature = wrapper.getSignature();
                } catch (RuntimeException e) {
                    CSLogger.error(LOG_TAG, "skip " + mName + "." + name + ": " + e.getMessage());
                    continue;
                }
                methods.put(name, wrapper);
                JSONObject desc = new JSONObject();
                desc.put("name", name);
                desc.put("type", wrapper.getType());
                desc.put("signature", signature);
                descs.add(desc);
            }
        }
        // mDescs is assigned before the volatile mMethods, so any thread that sees mMethods
        // non-null also sees the matching descriptors.
        mDescs = descs;
        mMethods = methods;
    }

    private static boolean isDeclaredIn(NativeMethod method, Class<?> cls) {
        // Compares the declaring class of the method already kept for the name with the class now
        // being scanned; equal means both come from one class.
        return method instanceof JavaMethodWrapper
                && ((JavaMethodWrapper) method).getMethod().getDeclaringClass() == cls;
    }

    /**
     * ReadableMap/ReadableArray values (and the plain maps and lists inside them) become
     * JSONObject/JSONArray; anything else is returned as is.
     */
    private static Object toJSON(Object value) {
        // Readable containers are first flattened into plain Java collections. The generic Map and
        // List branches below then rebuild them recursively as fastjson types.
        if (value instanceof ReadableMap) {
            value = ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList();
        }
        // Existing JSONObject and JSONArray values are returned untouched, nested contents
        // included. Keys of other maps become strings through String.valueOf, so key 1 becomes
        // "1".
        if (value instanceof Map && !(value instanceof JSONObject)) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List && !(value instanceof JSONArray)) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.add(toJSON(item));
            }
            return array;
        }
        return value;
    }

    /**
     * Passes on the first answer only, so each JS callback is answered once.
     */
    private static final class OnceCallback implements JSCallback {
        private final JSCallback mCallback;
        /**
         * Guarded by this object's monitor, both in take and in the keep-alive check.
         */
        private boolean mAnswered;

        OnceCallback(JSCallback callback) {
            mCallback = callback;
        }

        /**
         * The check and the set happen under one lock, so two racing answers cannot both pass.
         */
        private synchronized boolean take() {
            if (mAnswered) {
                return false;
            }
            mAnswered = true;
            return true;
        }

        @Override
        public void invoke(Object result) {
            // A second final answer is logged and dropped instead of reaching JS.
            if (!take()) {
                CSLogger.error(LOG_TAG, "callback already answered, dropped: " + result);
                return;
            }
            // With no JS callback, the answer still counts as given, so any later answers are
            // dropped too.
            if (mCallback == null) {
                CSLogger.error(LOG_TAG, "no JS callback for result: " + result);
                return;
            }
            mCallback.invoke(result);
        }

        /**
         * A keep-alive answer is passed on without using up the single answer.
         */
        @Override
        public void invokeAndKeepAlive(Object result, boolean keepAlive) {
            if (!keepAlive) {
                invoke(result);
                return;
            }
            // Only reads the flag, so keep-alive answers can go out any number of times until a
            // final answer closes the gate.
            synchronized (this) {
                if (mAnswered) {
                    CSLogger.error(LOG_TAG, "callback already answered, dropped: " + result);
                    return;
                }
            }
            if (mCallback != null) {
                mCallback.invokeAndKeepAlive(result, true);
            }
        }

        @Override
        public String getCallbackId() {
            // Returns null when no JS callback was given.
            return mCallback != null ? mCallback.getCallbackId() : null;
        }
    }
}
