/*
 * Single-method contract through which native code hands a JSON result back, as `CallbackImpl`
 * does through a `JSInstance`.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface Callback {
  void invoke(JSONObject jsonObject);
}
