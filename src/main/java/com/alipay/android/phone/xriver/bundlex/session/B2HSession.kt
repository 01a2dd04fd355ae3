/*
 * A session is keyed by a card business code and a task record id, and it owns the list of scenes
 * created through createScene. createScene and removeScene change that list under a lock on the
 * session. setEngineId must be called before sessionDestroy for page events to be flushed; without
 * an engine id, sessionDestroy only logs.
 */
package com.alipay.android.phone.xriver.bundlex.session

import android.os.Bundle

import com.alipay.android.phone.xriver.bundlex.track.pagemonitor.SPMIsolateSpmTracker
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger
import com.alipay.mobile.framework.MpaasClassInfo

import org.json.JSONObject

/**
 * B2H会话对象，持有engineId和其下的Scene。
 */
@MpaasClassInfo(
    BundleName = "multiplatform-phone-bundle2h_integration",
    ExportJarName = "api",
    Level = "product",
    Product = ""
)
class B2HSession {

    private lateinit var cardBizCode:String;
    private  lateinit var _taskRecordId:String;
    private  lateinit var TAG:String;

    private lateinit var params: Bundle ;
    private lateinit var sceneLists:MutableList<B2HScene>;
    constructor(params: Bundle, cardBizCode: String, taskRecordId:String){
        this.params = params;
        this.cardBizCode = cardBizCode;
        this._taskRecordId = taskRecordId;
        this.TAG = "B2HSession:${cardBizCode}";
        CSLogger.info(TAG, "B2HSession init $_taskRecordId on $cardBizCode");
        sceneLists = arrayListOf();
    }

    fun getTaskRecordId():String {
        return _taskRecordId;
    }

    fun setEngineId(ckEngineId: String) {
        _engineId = ckEngineId;
    }

    fun getEngineId(): String? {
        return _engineId;
    }

    private  var _engineId:String? = null;
    fun createScene(sceneId:String?, options:Map<String ,Any?>?): B2HScene {
        // Locking on this session pairs with removeScene, so scenes added and removed from
        // different threads do not corrupt the ArrayList.
        synchronized(this) {
            var b2HScene = B2HScene(this, sceneId, options);
            sceneLists.add(b2HScene);
            return b2HScene;
        }
    }

    fun removeScene(scene: B2HScene) {
        synchronized(this) {
            CSLogger.info(TAG,"removeScene $scene");
            // Removes by equality, and B2HScene does not override equals, so only the same
            // instance is removed; a scene that is not in the list leaves the list unchanged.
            sceneLists.remove(scene);
        }
    }

    /**
     * 会话结束, 有engineId时上报该engine下所有页面事件。
     */
    fun sessionDestroy() {
        CSLogger.info(TAG,"sessionDestroy");
        if(!_engineId.isNullOrEmpty()) {
            SPMIsolateSpmTracker.flushAllPageEventOnAppDestroy(_engineId!!)
        }
    }

    fun findB2HScene(pageInstanceSceneId: String): B2HScene? {
        // With duplicate scene ids, the scene created first wins; a scene whose id is null never
        // matches, because the argument is non-null.
        return sceneLists.find { it.getSceneId() == pageInstanceSceneId }
    }

    /**
     * 会话开启，目前只打日志。
     */
    fun doLaunchSession(options:Map<String ,JSONObject>) {
        CSLogger.info(TAG,"doLaunchSession $options");
    }
}
