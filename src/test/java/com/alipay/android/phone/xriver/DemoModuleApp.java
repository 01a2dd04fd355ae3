/*
 * Declares one native module, registers it with the app, and lets a host example exercise it from
 * Java the way the app's JS would. getNativeModuleList hands the framework the DemoModule class.
 * drive fetches the "b2h" module of the engine for an instance id equal to the engine id. It then
 * issues, in order, requireNativeModule, a synchronous greet, addEventListener for "Sum" and an
 * asynchronous add, and keeps one text line per call. DemoModule remembers the event names it was
 * asked to listen for, and add sends its "Sum" event only while "Sum" is among them.
 */
package com.alipay.android.phone.xriver;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.module.B2HApplicationContext;
import com.alipay.android.phone.xriver.bundlex.module.B2HEventJavaModule;
import com.alipay.android.phone.xriver.bundlex.module.B2HMethod;
import com.alipay.android.phone.xriver.bundlex.module.B2HModule;
import com.alipay.android.phone.xriver.bundlex.module.CNKNativeModule;
import com.alipay.android.phone.xriver.bundlex.module.Callback;
import com.alipay.android.phone.xriver.bundlex.module.NativeModule;
import com.antfin.cube.cubebridge.api.engine.CKEngine;
import com.antfin.cube.cubecore.api.CKEngineManager;
import com.antfin.cube.cubecore.api.SimpleJSCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An app that supplies one native module, "Demo", to its JS through the "b2h" module. */
public class DemoModuleApp extends Bundle2HMicroApp {
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends NativeModule>[] getNativeModuleList() {
        // A Class array cannot be created with a generic element type, so a raw array is returned
        // and the conversion is unchecked.
        return new Class[] {DemoModule.class};
    }

    @B2HModule(name = "Demo")
    public static class DemoModule extends B2HEventJavaModule {
        /**
         * A plain list, not a set: a name added twice stays until it is removed twice, because
         * remove drops only the first match.
         */
        private final List<String> listening = new ArrayList<>();

        public DemoModule(B2HApplicationContext context) {
            super(context);
        }

        @Override
        public String getName() {
            return "Demo";
        }

        @Override
        public Map<String, Object> constantsToExport() {
            // The map is immutable, so a caller that tries to put into it gets
            // UnsupportedOperationException.
            return Collections.<String, Object>singletonMap("version", "1.0");
        }

        @B2HMethod(isBlockingSynchronousMethod = true)
        public String greet(String name, int times) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times; i++) {
                // The separator goes only between greetings. For example, greet("host", 2) gives
                // "hello host, hello host", and a times of zero or less gives the empty string.
                sb.append("hello ").append(name).append(i + 1 < times ? ", " : "");
            }
            return sb.toString();
        }

        /** Answers the sum through the JS callback, and tells "Sum" listeners. */
        @B2HMethod
        public void add(int a, int b, Callback callback) {
            JSONObject result = new JSONObject();
            result.put("sum", a + b);
            // The JS callback is answered before any event is sent. For add(1, 2) both carry sum
            // 3, and the int sum wraps on overflow.
            callback.invoke(result);
            // Without a prior addEventListener("Sum"), add only answers the callback.
            if (listening.contains("Sum")) {
                Map<String, Object> data = new HashMap<>();
                data.put("sum", a + b);
                sendEvent("Sum", data);
            }
        }

        @Override
        public void addEventListener(String eventName) {
            listening.add(eventName);
        }

        @Override
        public void removeEventListener(String eventName) {
            listening.remove(eventName);
        }
    }

    /** The "b2h" module as the engine of the app's render hands it to JS calls from instanceId. */
    public static CNKNativeModule b2h(String engineId, String instanceId) {
        // Both casts assume the engine is a CKEngine and the module a CNKNativeModule; any other
        // type throws ClassCastException.
        return (CNKNativeModule) ((CKEngine) CKEngineManager.getEngine(engineId)).getModuleManager().getModule("b2h", instanceId);
    }

    /** Plays the app's JS against the "Demo" module and returns each call with its reply (for the host example). */
    public static List<String> drive(String engineId) {
        List<String> lines = new ArrayList<>();
        // The engine id doubles as the instance id, so the module is the one made for calls from
        // that id.
        CNKNativeModule b2h = b2h(engineId, engineId);
        JSONObject require = JSONObject.parseObject("{\"id\":\"Demo\"}");
        lines.add("requireNativeModule Demo -> " + b2h.callSync("requireNativeModule", require));
        JSONObject greet = JSONObject.parseObject("{\"id\":\"Demo\",\"method\":\"greet\",\"params\":[\"host\",2]}");
        lines.add("callNativeModuleMethod Demo.greet(\"host\", 2) -> " + b2h.callSync("callNativeModuleMethod", greet));
        b2h.callSync("addEventListener", JSONObject.parseObject("{\"id\":\"Demo\",\"params\":[\"Sum\"]}"));
        // The params map to add(a, b, callback): 1 and 2 are the operands, and 7 fills the
        // Callback slot, the same id the SimpleJSCallback below is built with.
        JSONObject add = JSONObject.parseObject("{\"id\":\"Demo\",\"method\":\"add\",\"params\":[1,2,7]}");
        // A one-element array lets the anonymous callback store the answer, since captured locals
        // must be effectively final.
        final Object[] reply = new Object[1];
        b2h.call("callNativeModuleMethod", add, new SimpleJSCallback(engineId, "7") {
            @Override
            public void invokeAndKeepAlive(Object result, boolean keepAlive) {
                // Only this method is overridden, so an answer that reaches the callback another
                // way is not stored.
                reply[0] = result;
            }
        });
        // reply[0] is read with no waiting, so the line shows the answer only if it was delivered
        // before call returned; otherwise it shows null.
        lines.add("call Demo.add(1, 2, callback 7) -> " + reply[0]);
        return lines;
    }
}
