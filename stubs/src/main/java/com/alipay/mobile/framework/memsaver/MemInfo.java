// Stand-in for the host's MemInfo: the memory state handed to trim-memory listeners.
package com.alipay.mobile.framework.memsaver;

public class MemInfo {
    private final int trimLevel;
    private final long usedMemory;

    public MemInfo(int trimLevel, long usedMemory) {
        this.trimLevel = trimLevel;
        this.usedMemory = usedMemory;
    }

    public int getTrimLevel() {
        return trimLevel;
    }

    public long getUsedMemory() {
        return usedMemory;
    }
}
