// Stand-in for the rendering engine's crash-info uploader: keeps the delegate it is given.
package com.antfin.cube.platform.util;

public final class CKCrashInfoUploader {
    private static final CKCrashInfoUploader SINGLETON = new CKCrashInfoUploader();

    private volatile Object delegate;

    public static CKCrashInfoUploader getSingleton() {
        return SINGLETON;
    }

    public void setCrashInfoUploaderDelegate(Object delegate) {
        this.delegate = delegate;
    }

    public Object getCrashInfoUploaderDelegate() {
        return delegate;
    }
}
