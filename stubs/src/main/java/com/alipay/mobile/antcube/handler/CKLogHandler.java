// Stand-in for the host's cube log handler, handed to the engine config. The stand-in engine logs through
// its own record, so nothing is sent here.
package com.alipay.mobile.antcube.handler;

public class CKLogHandler {
    private static final CKLogHandler INSTANCE = new CKLogHandler();

    public static CKLogHandler getInstance() {
        return INSTANCE;
    }
}
