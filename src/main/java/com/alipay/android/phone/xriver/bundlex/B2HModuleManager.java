/*
 * Dispatches a call from the native B2H engine to a Java module method by reflection.
 * invokeB2HModuleMethod looks up the registered module model, checks its exported method list,
 * fetches the module instance for the engine and hands it to invokeMethod. invokeMethod picks a
 * method with findMethod and fills its parameters in order, giving callback slots a B2HJSCallback
 * and running other values through convert. A module name with no registered model is sent instead
 * to the CNKNativeModule instance as a JSON request. Every failure reaches the caller as an
 * exception.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.alipay.android.phone.xriver.bundlex.module.CNKNativeModule;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubecore.api.JSCallback;
import com.antfin.cube.platform.api.JsMethod;
import com.antfin.cube.platform.util.CKLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The module manager of a B2H app engine. Besides the engine's own dispatch it lets the native
 * engine call a module method directly (B2HJNIUtil.invokeB2HAppModule).
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HModuleManager extends CKModuleManager {
    private static final String LOG_TAG = "B2HJS";

    public B2HModuleManager() {
        super();
    }

    /**
     * Calls method on the module registered as module through registerModule, serving the app
     * engine engineId. args fill the method's parameters in order, converted to their types; a
     * JSCallback parameter gets a callback that answers the app engine under the id taskId (or
     * under the id in args, when args also hold a value for that parameter). A name that no
     * registered module has is looked up among the app's native modules, through the registered
     * CNKNativeModule ("callNativeModuleMethod"). Failures are thrown; B2HJNIUtil turns them into
     * an error result.
     */
    public Object invokeB2HModuleMethod(String engineId, String module, String method, String taskId, ArrayList<Object> args) {
        // A null list counts as no arguments, so every parameter then gets null or a callback
        // answering taskId.
        List<Object> arguments = args == null ? new ArrayList<>() : args;
        CKModuleModel model = getModuleModel(module);
        if (model == null) {
            return invokeNativeModule(engineId, module, method, arguments);
        }
        // A model with no method list accepts any method name; with a list, a name missing from it
        // is refused before any instance is fetched.
        if (model.methods != null && !Arrays.asList(model.methods).contains(method)) {
            throw new IllegalArgumentException("module " + module + " does not export method " + method);
        }
        CKModule instance = getModule(module, engineId);
        if (instance == null) {
            throw new IllegalStateException("module " + module + " cannot be created");
        }
        CKLogUtil.i(LOG_TAG, "invokeB2HModuleMethod [" + engineId + "] " + module + "." + method + ", taskId:" + taskId);
        return invokeMethod(instance, engineId, method, taskId, arguments);
    }

    private Object invokeNativeModule(String engineId, String module, String method, List<Object> args) {
        CNKNativeModule bridge = null;
        // The bridge is the first registered model whose class name is exactly CNKNativeModule's
        // and whose instance for this engine is one; a subclass registered under its own class
        // name is not matched.
        for (CKModuleModel model : getModuleModels()) {
            if (CNKNativeModule.class.getName().equals(model.fullClsName)) {
                CKModule instance = getModule(model.type, engineId);
                if (instance instanceof CNKNativeModule) {
                    bridge = (CNKNativeModule) instance;
                    break;
                }
            }
        }
        if (bridge == null) {
            throw new IllegalArgumentException("cannot find module: " + module);
        }
        CKLogUtil.i(LOG_TAG, "invokeB2HModuleMethod [" + engineId + "] native module " + module + "." + method);
        // The request is {id: module, method: method, params: [args...]}, and the bridge's
        // synchronous answer is returned as it is.
        JSONObject call = new JSONObject();
        call.put("id", module);
        call.put("method", method);
        call.put("params", new JSONArray(args));
        return bridge.callSync("callNativeModuleMethod", call);
    }

    private static Object invokeMethod(CKModule instance, String engineId, String methodName, String taskId, List<Object> args) {
        Method method = findMethod(instance.getClass(), methodName, args.size());
        Class<?>[] types = method.getParameterTypes();
        // When args hold one entry per parameter, callback slots also take an entry, used as the
        // callback id. Example: for foo(String, JSCallback), the args ["a", "cb7"] give a callback
        // for "cb7", while ["a"] give one for taskId. A null entry still uses up its slot and
        // falls back to taskId.
        boolean argsHoldCallbacks = args.size() == types.length;
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == JSCallback.class) {
                String callbackId = taskId;
                if (argsHoldCallbacks) {
                    Object id = args.get(next++);
                    if (id != null) {
                        callbackId = String.valueOf(id);
                    }
                }
                values[i] = new B2HJSCallback(engineId, engineId, callbackId);
            } else {
                // Arguments short of the parameter count are passed as null; for a primitive
                // parameter, Method.invoke then throws IllegalArgumentException.
                values[i] = convert(next < args.size() ? args.get(next++) : null, types[i]);
            }
        }
        // Leftover arguments are only logged, and the call still goes ahead.
        if (next < args.size()) {
            CKLogUtil.e(LOG_TAG, methodName + " takes " + next + " arguments, extra ignored: " + args.subList(next, args.size()));
        }
        try {
            // setAccessible lets the call reach a public method even when it is declared on a
            // class that is not public.
            method.setAccessible(true);
            return method.invoke(instance, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(methodName + " failed: " + cause, cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot invoke " + methodName, e);
        }
    }

    /**
     * A public method of that name; among several, a @JsMethod one whose non-callback parameters
     * match the argument count is preferred.
     */
    private static Method findMethod(Class<?> cls, String methodName, int argCount) {
        Method found = null;
        int foundScore = -1;
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            int plain = 0;
            for (Class<?> type : method.getParameterTypes()) {
                if (type != JSCallback.class) {
                    plain++;
                }
            }
            // @JsMethod adds 2, and a parameter count matching argCount, with or without
            // callbacks, adds 1; because the comparison is strict, the first method reaching the
            // top score wins. Example with argCount 1: an annotated foo(String, JSCallback) scores
            // 3 and an unannotated foo(String, String) scores 0. A method of the right name can
            // still win with score 0.
            int score = (method.isAnnotationPresent(JsMethod.class) ? 2 : 0)
                    + (plain == argCount || method.getParameterTypes().length == argCount ? 1 : 0);
            if (score > foundScore) {
                found = method;
                foundScore = score;
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("cannot find method " + methodName + " on " + cls.getName());
        }
        return found;
    }

    /**
     * Null stays null. A String parameter takes a string unchanged and anything else as its JSON
     * text, so a map {a=1} arrives as {"a":1}. Strings are parsed for JSONObject and JSONArray
     * parameters, and every other value goes through fastjson's TypeUtils.cast with the global
     * parser config.
     */
    private static Object convert(Object arg, Class<?> type) {
        if (arg == null) {
            return null;
        }
        if (type == String.class) {
            return arg instanceof String ? arg : JSON.toJSONString(arg);
        }
        if (arg instanceof String && type == JSONObject.class) {
            return JSON.parseObject((String) arg);
        }
        if (arg instanceof String && type == JSONArray.class) {
            return JSON.parseArray((String) arg);
        }
        return TypeUtils.cast(arg, type, ParserConfig.getGlobalInstance());
    }
}
