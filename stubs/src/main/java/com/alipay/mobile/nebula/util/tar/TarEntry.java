// Stand-in for the host's tar entry: wraps an entry read by the org.kamranzafar.jtar library.
package com.alipay.mobile.nebula.util.tar;

public class TarEntry {
    private final org.kamranzafar.jtar.TarEntry entry;

    public TarEntry(org.kamranzafar.jtar.TarEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }

    public long getSize() {
        return entry.getSize();
    }

    public boolean isDirectory() {
        return entry.isDirectory();
    }

    @Override
    public String toString() {
        return "TarEntry{" + getName() + ", " + getSize() + "}";
    }
}
