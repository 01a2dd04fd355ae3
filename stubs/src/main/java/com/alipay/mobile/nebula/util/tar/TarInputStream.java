// Stand-in for the host's tar reader: hands on to org.kamranzafar.jtar.TarInputStream; reads return the
// current entry's bytes.
package com.alipay.mobile.nebula.util.tar;

import java.io.IOException;
import java.io.InputStream;

public class TarInputStream extends InputStream {
    private final org.kamranzafar.jtar.TarInputStream in;

    public TarInputStream(InputStream is) {
        this.in = new org.kamranzafar.jtar.TarInputStream(is);
    }

    public TarEntry getNextEntry() throws IOException {
        org.kamranzafar.jtar.TarEntry entry = in.getNextEntry();
        return entry == null ? null : new TarEntry(entry);
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return in.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return in.skip(n);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
