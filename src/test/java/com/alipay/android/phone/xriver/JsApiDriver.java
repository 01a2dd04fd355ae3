/*
 * Reads a file of JS API calls, or takes single calls from tests, and replays them against a
 * running page, returning one ordered record per call. Every call first maps the page instance to
 * its app engine id through ACAppCache, then picks a path by engine type. A B2HAppBaseEngine goes
 * through invokeNative, and its answers are found by scanning CKEngineManager's record list from
 * the index taken before the call. Any other engine resolves a CKModule through module and invokes
 * it by reflection, collecting async answers with a Callback. That Callback shares its reply list
 * with the returned record. A process-wide counter gives every native task a distinct id.
 */
package com.alipay.android.phone.xriver;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.B2HAppBaseEngine;
import com.alipay.android.phone.xriver.bundlex.B2HJNIUtil;
import com.alipay.android.phone.xriver.bundlex.render.ACAppCache;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.antfin.cube.cubebridge.JSRuntime.CKModuleManager;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModule;
import com.antfin.cube.cubebridge.JSRuntime.common.CKModuleModel;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.ICKEngine;
import com.antfin.cube.cubecore.api.JSCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plays the engine's part for JS API calls made on a running page: each call is sent to the module
 * the app engine registered under that name, made for the page's instance id, through the module's
 * "call" (or "callSync" when the line says "sync": true), if the module exports that method. A line
 * of the calls file is {"module":"ac","method":"getConfig","params":{...},"sync":true}; a line with
 * "callbackId" instead of "method" is JS answering a native call ({"module":"ac","callbackId":..,
 * "params":{result}}), sent to the module's "callback". Each reply is printed.
 * When the app runs on the worker engine (a B2HAppBaseEngine), the driver plays the native engine's
 * part instead: each line goes through B2HJNIUtil.invokeB2HAppModule under a task id, and the
 * answers are the native library's "jsapi callback" records for that task.
 */
public final class JsApiDriver {
    /**
     * Shared by call and answer, so task ids run "jsapi-1", "jsapi-2", and so on across the whole
     * process.
     */
    private static final AtomicLong TASKS = new AtomicLong();

    private JsApiDriver() {
    }

    /** Sends every call of the file for the page instance; returns one reply record per line. */
    public static List<JSONObject> run(String instanceId, File calls) throws IOException, InterruptedException {
        List<JSONObject> replies = new ArrayList<>();
        for (String line : Files.readAllLines(calls.toPath(), StandardCharsets.UTF_8)) {
            // Blank lines and lines starting with "//" are skipped, so the calls file may carry
            // comments.
            if (line.trim().isEmpty() || line.trim().startsWith("//")) {
                continue;
            }
            JSONObject call = JSONObject.parseObject(line);
            // The presence of "callbackId", not the absence of "method", decides that a line is an
            // answer to a native call.
            replies.add(call.containsKey("callbackId")
                    ? answer(instanceId, call.getString("module"), call.getString("callbackId"), call.getJSONObject("params"))
                    : call(instanceId, call.getString("module"), call.getString("method"),
                    call.getJSONObject("params"), call.getBooleanValue("sync")));
        }
        return replies;
    }

    /**
     * One call. The record holds module, method and "replies": the sync return value, or every
     * answer the callback got within a few seconds (more than one means the API answered twice).
     */
    public static JSONObject call(String instanceId, String module, String method, JSONObject params, boolean sync)
            throws InterruptedException {
        return call(instanceId, instanceId, module, method, params, sync);
    }

    /** A call made by JS of callerId (a page the engine may not hold) in the app of the page instanceId. */
    public static JSONObject call(String instanceId, String callerId, String module, String method, JSONObject params, boolean sync)
            throws InterruptedException {
        // The ordered fastjson object keeps module, method and replies in insertion order when
        // printed.
        JSONObject record = new JSONObject(true);
        record.put("module", module);
        record.put("method", method);
        // The list is synchronized because the Callback may add answers from another thread while
        // this thread polls isEmpty.
        List<Object> replies = Collections.synchronizedList(new ArrayList<>());
        // The record holds the live list, so answers arriving after return still show up in it.
        record.put("replies", replies);
        Callback callback = null;
        String engineId = engineId(instanceId);
        CKModule target = module(instanceId, callerId, module, sync ? "callSync" : "call");
        if (CKEngineManager.getEngine(engineId) instanceof B2HAppBaseEngine) {
            String taskId = "jsapi-" + TASKS.incrementAndGet();
            record.put("taskId", taskId);
            // The record size taken before the call lets callbacks ignore answers to earlier tasks
            // already in the list.
            int from = CKEngineManager.getRecord().size();
            Object returned = invokeNative(engineId, module, sync ? "callSync" : "call", taskId, method, copy(params));
            // On the native path, a sync call or a non-null return is the whole reply, and nothing
            // is waited for.
            if (sync || returned != null) {
                replies.add(returned);
            } else {
                long end = System.currentTimeMillis() + 3000;
                // The poll checks every 20 ms for up to 3000 ms. The extra 200 ms afterwards
                // catches a second answer to the same task.
                while (callbacks(engineId, taskId, from).isEmpty() && System.currentTimeMillis() < end) {
                    AppHost.idle(20);
                }
                AppHost.idle(200);
                replies.addAll(callbacks(engineId, taskId, from));
            }
        } else if (target == null) {
            // A missing module or export is recorded as a text reply, so callers that cast replies
            // to JSONObject fail on it.
            replies.add("no module " + module + " exporting " + (sync ? "callSync" : "call") + " for instance " + instanceId);
        } else if (sync) {
            replies.add(invoke(target, "callSync", method, copy(params)));
        } else {
            callback = new Callback(replies);
            Object returned = invoke(target, "call", method, copy(params), callback);
            // A String returned by "call" is kept as an immediate reply, in addition to whatever
            // the callback receives.
            if (returned instanceof String) {
                replies.add(returned);
            }
            long end = System.currentTimeMillis() + 3000;
            // The wait ends at the first answer or after 3 s. The 200 ms idle then gives a
            // duplicate answer time to arrive.
            while (replies.isEmpty() && System.currentTimeMillis() < end) {
                AppHost.idle(20);
            }
            AppHost.idle(200);
        }
        System.out.println("[jsapi] " + module + "." + method + " -> " + JSONObject.toJSONString(replies));
        if (callback != null) {
            // later is set only after the report line is printed, so any answer arriving from now
            // on is printed on its own "later" line.
            callback.later = "[jsapi] " + module + "." + method + " later -> ";
        }
        return record;
    }

    /** JS answering a native→JS call: the module's "callback" gets the result and the callback id. */
    public static JSONObject answer(String instanceId, String module, String callbackId, JSONObject result) {
        JSONObject record = new JSONObject(true);
        record.put("module", module);
        record.put("callbackId", callbackId);
        String engineId = engineId(instanceId);
        CKModule target = module(instanceId, instanceId, module, "callback");
        // On the native path, answer draws a fresh task id and passes the result before the
        // callback id, the same order as the module's callback.
        record.put("replies", Collections.singletonList(CKEngineManager.getEngine(engineId) instanceof B2HAppBaseEngine
                ? invokeNative(engineId, module, "callback", "jsapi-" + TASKS.incrementAndGet(), copy(result), callbackId)
                : target == null
                ? "no module " + module + " exporting callback for instance " + instanceId
                : invoke(target, "callback", copy(result), callbackId)));
        System.out.println("[jsapi] " + module + ".callback " + callbackId + " -> " + record.get("replies"));
        return record;
    }

    /** The module the page's app engine makes for a call from that page, if it exports the method. */
    static CKModule module(String instanceId, String callerId, String module, String method) {
        // Returns null unless the engine is a CKEngine whose model for the module lists the method
        // among its exports.
        ICKEngine engine = CKEngineManager.getEngine(engineId(instanceId));
        if (!(engine instanceof CKEngine)) {
            return null;
        }
        CKModuleManager manager = ((CKEngine) engine).getModuleManager();
        CKModuleModel model = manager.getModuleModel(module);
        if (model == null || model.methods == null || !Arrays.asList(model.methods).contains(method)) {
            return null;
        }
        // The module is fetched for callerId, so a call can come from an instance other than the
        // page that fixed the engine.
        return manager.getModule(module, callerId);
    }

    private static String engineId(String instanceId) {
        ACMicroAppInterface app = ACAppCache.INSTANCE.getAppByInstanceId(instanceId);
        // There is no engine id for an instance that no cached app owns.
        return app == null ? null : app.getAppEngineId();
    }

    /** The native engine's call: the args as a list, JS objects as HashMaps. */
    private static Object invokeNative(String engineId, String module, String name, String taskId, Object... args) {
        // Args are rewritten in place, each JSONObject replaced by a HashMap copy, matching the
        // list form the native call gets.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof JSONObject) {
                args[i] = new HashMap<>((JSONObject) args[i]);
            }
        }
        return B2HJNIUtil.invokeB2HAppModule(engineId, module, name, taskId, new ArrayList<>(Arrays.asList(args)));
    }

    /** The native library's records of answers to the task, from the record entry from on. */
    private static List<String> callbacks(String engineId, String taskId, int from) {
        List<String> record = CKEngineManager.getRecord();
        List<String> found = new ArrayList<>();
        for (String entry : record.subList(from, record.size())) {
            // The trailing space in the prefix stops task "jsapi-1" from matching the records of
            // "jsapi-10".
            if (entry.startsWith("bundle2h engine " + engineId + " jsapi callback " + taskId + " ")) {
                found.add(entry);
            }
        }
        return found;
    }

    private static JSONObject copy(JSONObject params) {
        // A JSON round trip makes a deep copy, so a module that changes its params cannot alter
        // the caller's object.
        return params == null ? null : JSONObject.parseObject(params.toJSONString());
    }

    private static Object invoke(CKModule target, String name, Object... args) {
        try {
            // The first public method with the right name and argument count is taken; among
            // overloads of equal count, which one wins follows getMethods' unspecified order.
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    // JS objects arrive as the declared type: a JSONObject, else a plain HashMap.
                    Object[] values = args.clone();
                    // The JS object is at index 0 for callback(result, callbackId) and at index 1
                    // for call and callSync (method, params, ...).
                    int map = "callback".equals(name) ? 0 : 1;
                    if (values[map] != null && m.getParameterTypes()[map] != JSONObject.class) {
                        // The cast assumes that slot holds a JSONObject, which copy and the
                        // callers always supply.
                        values[map] = new HashMap<>((JSONObject) values[map]);
                    }
                    Object result = m.invoke(target, values);
                    // A void method gives null, so a void callSync is recorded as a null reply.
                    return m.getReturnType() == void.class ? null : result;
                }
            }
            return "no method " + name;
        } catch (ReflectiveOperationException e) {
            // For an InvocationTargetException the thrown cause is reported, not the wrapper.
            return "failed: " + (e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The JS side of one call: keeps every answer, and prints those that come after the call was reported. */
    static final class Callback implements JSCallback {
        private final List<Object> replies;
        /**
         * The field is volatile because the test thread sets it while the engine may call invoke
         * from another thread.
         */
        volatile String later;

        Callback(List<Object> replies) {
            this.replies = replies;
        }

        @Override
        public void invoke(Object result) {
            replies.add(result);
            if (later != null) {
                System.out.println(later + JSONObject.toJSONString(result));
            }
        }

        @Override
        public void invokeAndKeepAlive(Object result, boolean keepAlive) {
            invoke(result);
        }

        @Override
        public String getCallbackId() {
            // The id is derived from this object's identity hash, so each Callback reports its own
            // id.
            return "js_" + System.identityHashCode(this);
        }
    }
}
