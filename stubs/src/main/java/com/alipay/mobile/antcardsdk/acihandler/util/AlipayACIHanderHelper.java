// Stand-in for the card SDK's AlipayACIHanderHelper: registers the host's Alipay card-integration handlers
// with ACIHandlerAdapter once. Its AC/MY JS API handlers are the Alipay handler classes shipped in the
// loaded bundle (looked up by name); the other handler slots keep the adapter's own defaults.
package com.alipay.mobile.antcardsdk.acihandler.util;

import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.cardintegration.ACIHandlerConfig;
import com.alipay.mobile.cardintegration.protocol.ACIAppACJSAPIHandler;
import com.alipay.mobile.cardintegration.protocol.ACIAppMyJSAPIHandler;

public class AlipayACIHanderHelper {
    private static final AlipayACIHanderHelper INSTANCE = new AlipayACIHanderHelper();
    private static final String AC_HANDLER = "com.alipay.android.phone.xriver.bundlex.handlers.AlipayACIAppACJSAPIHandler";
    private static final String MY_HANDLER = "com.alipay.android.phone.xriver.bundlex.handlers.AlipayACIAppMyJSAPIHandler";
    private boolean registered;

    public static AlipayACIHanderHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerACIHandlerConfig() {
        if (registered) {
            return;
        }
        registered = true;
        ACIHandlerConfig config = new ACIHandlerConfig();
        Object ac = newHandler(AC_HANDLER);
        if (ac instanceof ACIAppACJSAPIHandler) {
            config.setAppACJSAPIHandler((ACIAppACJSAPIHandler) ac);
        }
        Object my = newHandler(MY_HANDLER);
        if (my instanceof ACIAppMyJSAPIHandler) {
            config.setAppMyJSAPIHandler((ACIAppMyJSAPIHandler) my);
        }
        ACIHandlerAdapter.getInstance().mergeWithConfig(config);
        CSLogger.info("AlipayACIHanderHelper", "registerACIHandlerConfig ac=" + (ac != null) + " my=" + (my != null));
    }

    private static Object newHandler(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable t) {
            CSLogger.error("AlipayACIHanderHelper cannot create " + className, t);
            return null;
        }
    }
}
