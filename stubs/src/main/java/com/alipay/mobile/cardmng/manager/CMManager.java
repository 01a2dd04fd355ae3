// Stand-in for the host's card manager: a process-wide instance; this host manages no cards of its own.
package com.alipay.mobile.cardmng.manager;

public class CMManager {
    private static volatile CMManager instance;

    public static CMManager instance() {
        if (instance == null) {
            synchronized (CMManager.class) {
                if (instance == null) {
                    instance = new CMManager();
                    System.out.println("[cardmng] card manager created");
                }
            }
        }
        return instance;
    }
}
