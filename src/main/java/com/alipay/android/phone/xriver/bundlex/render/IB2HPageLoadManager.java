/*
 * Declares how page loads are started and observed: loads run either asynchronously or
 * synchronously, and both take the same URL string, ttid, parameter map, B2H token and Context. A
 * listener can also be registered for a URL.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * <p>
 *     页面加载管理器接口
 * </p>
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public interface IB2HPageLoadManager {


    /**
     * 异步触发加载
     */
    void invokePageLoadAsync(String urlStr, String ttid, Map<String, Object> params, String b2HToken, Context cxt);
    /**
     * 同步触发加载
     */

    void invokePageLoadSync(String urlStr, String ttid, Map<String, Object> params, String b2HToken, Context cxt);


    void registerPageLoadListener(String urlStr, IB2HPageLoadListener b2HPageLoadListener);
}
