/*
 * Keeps the activity and container passed to the constructor, plus a CKPageView that addCKPageView
 * may set later. pagePause and pageResume forward to that view only once one is bound, and do
 * nothing before that.
 */
package com.alipay.android.phone.xriver.bundlex.session

import com.alipay.android.phone.xriver.bundlex.CSGAPageActivity
import com.alipay.android.phone.xriver.bundlex.CSGAPageContainer
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo
import com.antfin.cube.cubecore.api.CKPageView

import java.lang.ref.WeakReference

/**
 * B2HPageViewContext的默认实现，持有页面Activity、容器和CKPageView
 */
@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
open class B2HPageViewContextImpl :B2HPageViewContext{

    // 对应的CSGAPageActivity
    private lateinit var _activity: CSGAPageActivity;
    private lateinit var _pageContainer: CSGAPageContainer;

    /**
     * Both lateinit fields are assigned here, so the getters cannot throw
     * UninitializedPropertyAccessException for an object built through this constructor.
     */
    constructor(activity: CSGAPageActivity, pageContainer: CSGAPageContainer){
        this._activity = activity;
        this._pageContainer = pageContainer;
    }
    private lateinit var TAG:String;
    override fun addCKPageView(ckFalconPageView: CKPageView) {
       // Replaces any view bound earlier, so only the latest view receives pause and resume.
       this.cKPageView = ckFalconPageView;
        CSLogger.info(TAG,"addCKPageView $ckFalconPageView");
    }

    override fun destroy() {
        CSLogger.info(TAG,"destroy");
    }

    /**
     * A new WeakReference is made on each call, while this object itself keeps a strong reference
     * to the activity in _activity.
     */
    override fun getActivity(): WeakReference<CSGAPageActivity> {
        return WeakReference<CSGAPageActivity>(_activity)
    }

    override fun getPageContainer(): CSGAPageContainer {
        return _pageContainer;
    }

    override fun pagePause() {
        CSLogger.info(TAG,"destroy");
        cKPageView?.onPause();
    }

    override fun pageResume() {
        CSLogger.info(TAG,"destroy");
         cKPageView?.onResume();
    }
    private var cKPageView: CKPageView? = null;



    init {
        TAG = "B2HPageViewContextImpl"
    }
}
