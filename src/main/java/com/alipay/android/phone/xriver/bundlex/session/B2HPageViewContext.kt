/*
 * Defines the context a B2H page view runs in: it exposes the hosting activity and page container,
 * and it forwards page pause, resume and destroy to a bound CKPageView.
 */
package com.alipay.android.phone.xriver.bundlex.session

import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity
import com.alipay.android.phone.xriver.bundlex.CSGAPageContainer
import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.cubecore.api.CKPageView

import java.lang.ref.WeakReference

/**
 * 承载B2H相关容器的上下文
 */
@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
interface B2HPageViewContext {

    /** 绑定ckpage */
    fun addCKPageView(ckPageView: CKPageView);

    fun destroy();

    /**
     * The activity comes wrapped in a WeakReference, so callers must check get() for null before
     * using it.
     */
    fun getActivity(): WeakReference<CSGAPageActivity>;

    fun getPageContainer(): CSGAPageContainer;

    fun pagePause();

    fun pageResume();
}
