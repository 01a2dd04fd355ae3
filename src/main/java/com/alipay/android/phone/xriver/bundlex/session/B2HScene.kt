/*
 * A scene belongs to one B2HSession; B2HSession.createScene builds it and keeps it in its scene
 * list. Destroying the scene drops its page engine and removes it from that list. The constructor
 * reads options["cube_page"]["launchParams"], and when spmIsolation is true there, the scene gets
 * an SPMIsolateSpmTracker; otherwise getSpmTracker returns null. A bound page view context
 * receives the page pause, resume and destroy calls, and binding the context also registers the
 * scene with that context's activity.
 */
package com.alipay.android.phone.xriver.bundlex.session

import com.alibaba.ariver.kernel.common.utils.JSONUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.xriver.bundlex.B2HPageEngine
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.SPMIsolateSpmTracker
import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.SPMTracker
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo

/**
 * 承载b2h相关的页面实例 ,用于处理页面实例相关的生命周期管理。
 */
@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
class B2HScene {

    private lateinit var _b2hSession: B2HSession;
    private var _sceneId: String? = null;
    private  lateinit var TAG:String;
    private var _spmTracker: SPMTracker? = null

    private var b2HPageEngine: B2HPageEngine? = null;
    private var launchParams:JSONObject? = null;

    constructor(b2hSession: B2HSession, sceneId: String?, options: Map<String, Any?>?) {
        this._b2hSession = b2hSession;
        this._sceneId = sceneId;
        TAG = "B2HScene:$_sceneId"
        // Both casts use as?, so a missing or wrongly typed cube_page or launchParams leaves
        // launchParams null, and the spmIsolation check then falls back to its false default.
        var cubePage:Map<String,Any?>? = options?.get("cube_page") as? Map<String, Any?>;
        launchParams = cubePage?.get("launchParams") as? JSONObject
        if (JSONUtils.getBoolean(launchParams,"spmIsolation",false)) {
            CSLogger.info(TAG, "spmIsolation ");
            // 表示开启了spm隔离处理 需要做处理一下。
            _spmTracker = SPMIsolateSpmTracker();
        }
    }

    /**
     * 获取当前的B2HSession
     */
    fun getB2hSession(): B2HSession? {
        return _b2hSession;
    }

    fun getSceneId(): String? {
        return _sceneId;
    }

    fun sceneDestroy() {
        CSLogger.info(TAG,"sceneDestroy");
        destroyEngine();
        removeSelfFromSession();
    }

    private fun destroyEngine() {
        b2HPageEngine = null;
    }

    private fun removeSelfFromSession() {
        _b2hSession.removeScene(this);
    }

    fun getSpmTracker(): SPMTracker? {
        return _spmTracker;
    }


    /**
     * 绑定pageEngine
     */
    fun bindPageEngine(pageEngine: B2HPageEngine?) {
        this.b2HPageEngine = pageEngine;
    }

    private var pageViewContext: B2HPageViewContext? = null;

    /**
     * 绑定B2HPageView的上下文
     */
    fun bindPageContext(b2HPageViewContext: B2HPageViewContext) {
        this.pageViewContext = b2HPageViewContext;
        // The activity is held weakly; if it has already been collected, the scene is not
        // registered with it, but the context is still stored.
        b2HPageViewContext.getActivity().get()?.bindB2HPageScene(this);
    }

    fun getPageContext(): B2HPageViewContext? {
        return pageViewContext;
    }

    /**
     * 页面被pause了。
     */
    fun onPagePause() {
        this.pageViewContext?.pagePause();
    }

    /**
     * 页面被resume了。
     */
    fun onPageResume() {
        this.pageViewContext?.pageResume();
    }

    /**
     * 页面被destory了。
     */
    fun onPageDestroy() {
        // Only the context's destroy runs here; the scene stays in its session until sceneDestroy
        // is called.
        this.pageViewContext?.destroy();
    }
}
