/*
 * Keeps a thread-safe registry from tag name to B2HComponentInfo. Single or batch registration
 * adds a component only when its tag is non-empty and not yet present, so the first registration
 * of a tag wins. Lookups return null for empty or unknown tags, and getComponentWrapJson turns a
 * registered entry into a JSON description.
 */
package com.alipay.android.phone.xriver.bundlex.component;

import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HComponentManager {

    private Map<String, B2HComponentInfo> componentsMap;


    public B2HComponentManager() {
        componentsMap = new ConcurrentHashMap<>();
    }

    public B2HComponentInfo getComponentInfo(String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return null;
        }
        return componentsMap.get(tagName);
    }

    public JSONObject getComponentWrapJson(String tagName) {
        B2HComponentInfo componentInfo = getComponentInfo(tagName);
        if (componentInfo == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagName", componentInfo.getTag());
            // The class name is the fixed B2HComponent name, not the className stored in the info,
            // so every tag is described as the same wrapper class.
            jsonObject.put("className", "com.alipay.android.phone.xriver.bundlex.component.B2HComponent");
            jsonObject.put("isWrapSize", componentInfo.isWrapSize());
            CSLogger.info("B2HComponentManager getComponentWrapJson jsonObject = " + jsonObject);
            return jsonObject;
        } catch (JSONException e) {
        }
        return null;
    }

    public boolean registerComponent(B2HComponentInfo componentInfo) {
        String tag = componentInfo.getTag();
        // A duplicate tag is rejected instead of overwritten; registering tag "map" twice returns
        // true, then false, and keeps the first info.
        if (TextUtils.isEmpty(tag) || componentsMap.containsKey(tag)) {
            CSLogger.error("B2HComponentManager registerComponent error, tag is empty or already exist, please check");
            return false;
        }
        CSLogger.info("B2HComponentManager registerComponent success, tag = " + tag + ", component = " + componentInfo);
        componentsMap.put(tag, componentInfo);
        return true;
    }

    public void registerComponents(ArrayList<B2HComponentInfo> componentInfos) {
        if (componentInfos == null) {
            return;
        }
        for (B2HComponentInfo componentInfo : componentInfos) {
            String tag = componentInfo.getTag();
            // Unlike registerComponent, rejected entries are skipped without logging, and nothing
            // reports how many were added.
            if (TextUtils.isEmpty(tag) || componentsMap.containsKey(tag)) {
                continue;
            }
            componentsMap.put(tag, componentInfo);
        }
    }

    public List<String> getTagList() {
        // Returns a copy, so later registrations do not change a list already handed out.
        return new ArrayList<>(componentsMap.keySet());
    }
}
