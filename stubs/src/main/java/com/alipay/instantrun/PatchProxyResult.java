// Stand-in for the host's hot-patch result: "not supported", so the caller runs its own body.
package com.alipay.instantrun;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
