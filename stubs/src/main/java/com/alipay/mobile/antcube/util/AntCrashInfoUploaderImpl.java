// Stand-in for the host's cube crash info uploader, set as the engine's crash uploader delegate. The
// stand-in engine has no native crashes to upload.
package com.alipay.mobile.antcube.util;

public class AntCrashInfoUploaderImpl {
    private static final AntCrashInfoUploaderImpl SINGLETON = new AntCrashInfoUploaderImpl();

    public static AntCrashInfoUploaderImpl getSingleton() {
        return SINGLETON;
    }
}
