/*
 * Delivers one JSON result to a `JSInstance` under a fixed callback id and refuses any second
 * delivery by throwing.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public final class CallbackImpl implements Callback {
  public static ChangeQuickRedirect patchRedirect;
  private JSInstance mJSInstance;
  /**
   * Passed unchanged to `invokeCallback`, so the `JSInstance` can match the result to the waiting
   * request.
   */
  private long mCallbackId;
  /**
   * Set only after the first successful delivery; it is never reset, so each instance delivers at
   * most once.
   */
  private boolean mInvoked;

  public CallbackImpl(JSInstance jsInstance, long callbackId) {
    if (patchRedirect != null) {
      ConstructorCode code =
          PatchProxy.proxy(
              patchRedirect, "0", new Object[] {jsInstance, Long.valueOf(callbackId)});
      if (code != null) {
        code.afterSuper(this);
        return;
      }
    }
    mJSInstance = jsInstance;
    mCallbackId = callbackId;
    mInvoked = false;
  }

  @Override
  public void invoke(JSONObject jsonObject) {
    if (patchRedirect != null) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy(jsonObject, this, patchRedirect, "1", JSONObject.class, void.class);
      if (proxyResult.isSupported) {
        return;
      }
    }
    // A second `invoke` throws a `RuntimeException` before the `JSInstance` is touched.
    if (mInvoked) {
      throw new RuntimeException(
          "Illegal callback invocation from native module. This callback type only permits a single invocation from native code.");
    }
    mJSInstance.invokeCallback(mCallbackId, jsonObject);
    // The flag is set after `invokeCallback` returns, so if that call throws, the callback counts
    // as not yet invoked and may be called again.
    mInvoked = true;
  }
}
