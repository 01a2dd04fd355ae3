/*
 * Generic supplier contract: an implementation hands back a value of type T whenever get is
 * called.
 */
package com.alipay.android.phone.xriver.bundlex.module;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 通用的provider机制
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface B2HProvider<T> {
    public T get();
}
