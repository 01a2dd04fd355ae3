// Stand-in for the host's cube config handler, handed to the engine config. The stand-in engine asks it
// nothing.
package com.alipay.mobile.antcube.handler;

public class CKConfigHandler {
    private static final CKConfigHandler INSTANCE = new CKConfigHandler();

    public static CKConfigHandler getInstance() {
        return INSTANCE;
    }
}
