// Stand-in for the host's AOP switchboard. sFlag 0: no hook is on, so every hooked call runs directly.
package com.alipay.dexaop;

public class DexAOPCenter {
    public static int sFlag = 0;
}
