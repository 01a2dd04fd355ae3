// Stand-in for the host's hot-patch dispatcher. No patch is installed: every method answers "not
// supported" (and constructors get null), so each method of the project runs its own body.
package com.alipay.instantrun;

public final class PatchProxy {
    private PatchProxy() {
    }

    private static PatchProxyResult notSupported() {
        return new PatchProxyResult();
    }

    public static ConstructorCode proxy(ChangeQuickRedirect redirect, String methodId) {
        return null;
    }

    public static ConstructorCode proxy(ChangeQuickRedirect redirect, String methodId, Object[] args) {
        return null;
    }

    public static PatchProxyResult proxy(Object thiz, ChangeQuickRedirect redirect, String methodId, Class<?> returnType) {
        return notSupported();
    }

    public static PatchProxyResult proxy(Object arg, Object thiz, ChangeQuickRedirect redirect, String methodId,
                                         Class<?> argType, Class<?> returnType) {
        return notSupported();
    }

    public static PatchProxyResult proxy(Object[] argsAndTypes, Object thiz, ChangeQuickRedirect redirect, String methodId) {
        return notSupported();
    }
}
