// Stand-in for the host's memory-saver listener: told when the app should trim memory.
package com.alipay.mobile.framework.memsaver.middleware;

import com.alipay.mobile.framework.memsaver.MemInfo;

import java.util.List;

public interface MemSaverMiddleWareListener {
    void onAppTrimMemory(MemInfo memInfo, List list, List list2);
}
