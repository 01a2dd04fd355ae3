package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;

import java.util.concurrent.atomic.AtomicReference;

public final class BHCardSDKImplement$$ExternalSyntheticBackportWithForwarding0 {
  public static ChangeQuickRedirect 支;
  /**
   * Compare-and-set that retries while the reference still holds expectedValue, compared by
   * identity. It returns true once newValue is stored, and false as soon as the reference holds
   * anything other than expectedValue.
   */
  public static boolean compareAndSet(AtomicReference atomicReference, Object expectedValue, Object newValue) {
    ChangeQuickRedirect changeQuickRedirect = 支;
    if (changeQuickRedirect != null) {
      Object[] args = new Object[7];
      args[0] = atomicReference;
      args[3] = AtomicReference.class;
      args[1] = expectedValue;
      args[4] = Object.class;
      args[2] = newValue;
      args[5] = Object.class;
      args[6] = boolean.class;
      PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, "0");
      if (proxy.isSupported) {
        return ((Boolean) proxy.result).booleanValue();
      }
    }
    while (!atomicReference.compareAndSet(expectedValue, newValue)) {
      if (atomicReference.get() != expectedValue) return false;
    }
    return true;
  }
}
