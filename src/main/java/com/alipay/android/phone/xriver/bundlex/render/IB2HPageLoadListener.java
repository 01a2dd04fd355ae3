/*
 * Callback interface whose one method receives a B2HPageLoadResult when a page finishes loading.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 页面载入回调接口
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface IB2HPageLoadListener {

    void onPageLoadComplete(B2HPageLoadResult result);
}
