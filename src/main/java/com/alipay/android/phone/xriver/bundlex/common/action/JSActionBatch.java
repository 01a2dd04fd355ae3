/*
 * Collects JSAction objects keyed by name in a ConcurrentHashMap and hands each one to an
 * IJSActionConsumer in forEach. Adding an action whose name is already present replaces the
 * earlier one, so a batch holds at most one action per name.
 */
package com.alipay.android.phone.xriver.bundlex.common.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.cardintegration.protocol.ACIJSCallback;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class JSActionBatch {
    private Map<String, JSAction> actionMap;
    public JSActionBatch() {
        actionMap = new ConcurrentHashMap<>();
    }

    public void addAction(String name, JSONObject params, ACIJSCallback callback) {
        // A null name is ignored here, so no action is created for it.
        if(name != null) {
            actionMap.put(name, new JSAction(name, params, callback));
        }
    }

    public void addAction(JSAction action) {
        if(action != null) {
            actionMap.put(action.getName(), action);
        }
    }


    public void forEach(IJSActionConsumer consumer) {
        // Iteration follows map order, not insertion order, and actions added by another thread
        // during the loop may or may not be visited.
        for(JSAction action : actionMap.values()) {
            consumer.accept(action);
        }
    }

    @Override
    public String toString() {
        return "JSActionBatch{" +
                "actionMap=" + actionMap +
                '}';
    }
}
