/*
 * Captures a launch: the app id, the launch and scene parameter maps, and the creation time. It
 * also exposes the chInfo value that AppTracker copies into its task attributes, and toJSON builds
 * the form used in restart parameters and no-page reports.
 */
package com.alipay.android.phone.xriver.bundlex.track;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * App Create事件
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class TrackEventAppCreate extends TrackEvent {

    private long mCreateTime;
    private String mAppId;
    private Map<String, Object> mLaunchParams;
    private Map<String, Object> mSceneParams;
    public String chInfo = "";
    public TrackEventAppCreate(String appId, Map<String, Object> createParams, Map<String,Object> sceneParams) {
        this.mAppId = appId;
        this.mLaunchParams = createParams;
        this.mSceneParams = sceneParams;
        this.mCreateTime = System.currentTimeMillis();
        // Launch parameters win over scene parameters. If neither has the key, chInfo stays "",
        // and the stored value is cast to String.
        if (createParams != null && createParams.containsKey("chInfo")) {
            chInfo = (String) createParams.get("chInfo");
        } else if (sceneParams != null && sceneParams.containsKey("chInfo")) {
            chInfo = (String) sceneParams.get("chInfo");
        }
    }

    public String getChInfo() {
        return chInfo;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("createTime", mCreateTime);
        json.put("appId", mAppId);

        // A null launch map becomes an empty object, so "createParams" is always present.
        JSONObject createParamsJson = mLaunchParams == null ? new JSONObject() : new JSONObject(mLaunchParams);
        json.put("createParams", createParamsJson);

        if (mSceneParams != null) {
            // "externalthrough" appears only when scene parameters exist, and a missing
            // "externalThrough" value becomes "".
            json.put("externalthrough", mSceneParams.get("externalThrough") == null ? "" : mSceneParams.get("externalThrough"));
        }
        return json;
    }

    @Override
    public String toString() {
        return "TrackEventAppCreate{" +
                "mCreateTime=" + mCreateTime +
                ", mAppId='" + mAppId + '\'' +
                ", mLaunchParams=" + mLaunchParams +
                ", mSceneParams=" + mSceneParams +
                '}';
    }
}
