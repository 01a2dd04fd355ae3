/*
 * Debug-build registry that maps an app id to a local package path, so a launch can be pointed at
 * that path. One map is filled while the dev-setting switch is on and the other by scan-verify
 * launches. Each map is mirrored in its own preference file and reloaded once when getInstance
 * first builds the manager. The cached switch, kept current by a preference listener, decides
 * which map isLocalApp and getPathForApp read. In release builds initData loads nothing, and
 * isPreview, saveDevSettingParams, showDevSettingSuccess, deleteDevSettingParams and isLocalApp
 * return at once.
 */
package com.alipay.android.phone.xriver.bundlex.devtools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.xriver.bundlex.render.ACMicroAppInterface;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.ExecutorUtils;
import com.alipay.mobile.antcardsdk.CommonUtil;
import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class DevSettingManager {

    /**
     * Created lazily; initData runs right after construction, so storage and the switch are loaded
     * before the first caller gets the instance.
     */
    private static DevSettingManager mInstance;
    private String TAG = "DevSettingManager";
    /**
     * App id to a JSON object holding a "path" entry; written only while the switch is on.
     */
    private HashMap<String, JSONObject> settings = new HashMap<>();
    /**
     * Same shape as settings, written by scan-verify launches and cleared per app by
     * deleteDevSettingParams.
     */
    private HashMap<String, JSONObject> scanVerifySettings = new HashMap<>();
    /**
     * Package-visible so the listener can update it; while false, lookups use scanVerifySettings.
     */
    boolean devSettingOn = false;
    /**
     * Set once from H5Utils.isDebug(); true in non-debug builds.
     */
    private boolean isRelease;
    // Held as a field so the registered listener stays strongly referenced
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public static DevSettingManager getInstance() {
        if (mInstance == null) {
            mInstance = new DevSettingManager();
            mInstance.initData();
        }
        return mInstance;
    }

    public DevSettingManager() {
        isRelease = !H5Utils.isDebug();
    }

    /**
     * Fills both maps from their preference files, keyed by app id. Only String values are
     * parsed; entries of any other type are skipped.
     */
    private void initData() {
        // In release builds no storage is read and no listener is registered, so devSettingOn
        // stays false.
        if (isRelease) {
            return;
        }
        AlipayApplication alipayApplication = AlipayApplication.getInstance();
        SharedPreferences sp = alipayApplication.getSharedPreferences("b2h_dev_setting_storage", Context.MODE_PRIVATE);
        Set<? extends Map.Entry<String, ?>> es = sp.getAll().entrySet();
        Iterator<? extends Map.Entry<String, ?>> iterator = es.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> en = iterator.next();
            String key = en.getKey();
            Object value = en.getValue();
            if (value instanceof String) {
                JSONObject json = JSONObject.parseObject((String) value);
                CSLogger.info(TAG, "dev setting storage app:" + key);
                settings.put(key, json);
            }
        }
        SharedPreferences scanSp = alipayApplication.getSharedPreferences("b2h_scan_verify_setting_storage", Context.MODE_PRIVATE);
        Set<? extends Map.Entry<String, ?>> scanEs = scanSp.getAll().entrySet();
        Iterator<? extends Map.Entry<String, ?>> scanIterator = scanEs.iterator();
        while (scanIterator.hasNext()) {
            Map.Entry<String, ?> en = scanIterator.next();
            String key = en.getKey();
            Object value = en.getValue();
            if (value instanceof String) {
                JSONObject json = JSONObject.parseObject((String) value);
                CSLogger.info(TAG, "dev scan verify setting storage app: " + key);
                scanVerifySettings.put(key, json);
            }
        }
        // The switch is read once here; after this only the listener refreshes it.
        SharedPreferences switchSp = alipayApplication.getSharedPreferences("b2h_dev_setting_switch", Context.MODE_PRIVATE);
        devSettingOn = switchSp.getBoolean("switch", false);
        listener = new DevSettingManager$1(this, switchSp);
        switchSp.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Checks in order: a non-empty playgroundPathId, then a rollback launch, then a stored path.
     * Example: no playground id, __devFrom "scan_verify", switch off, and a stored scan-verify
     * path "/a" gives true through isLocalApp.
     */
    public boolean isPreview(String url, Bundle startParams) {
        if (isRelease) {
            return false;
        }

        String playgroundPathId = startParams.getString("playgroundPathId");
        if (playgroundPathId != null && !playgroundPathId.isEmpty()) {
            return true;
        }

        String devFrom = startParams.getString("__devFrom");
        if (TextUtils.equals(devFrom, "scan_verify_rollback")) {
            return true;
        }

        return isLocalApp(url);
    }

    public void saveDevSettingParams(String url, Bundle extConfig, String localPath) {
        if (isRelease) {
            return;
        }
        if (localPath == null) {
            return;
        }
        // Only "scan_verify" saves here; the rollback marker does not.
        String devFrom = extConfig.getString("__devFrom");
        boolean isFromScanVerify = TextUtils.equals(devFrom, "scan_verify");
        // The app id is the key: getPathForApp, isLocalApp (asked by the start pre-handler) and
        // deleteDevSettingParams must be given the same string.
        String appId = url;
        // Example: switch off and no __devFrom saves nothing. Switch on with "scan_verify" writes
        // the same path to both maps and both files.
        if (!devSettingOn && !isFromScanVerify) {
            return;
        }
        if (devSettingOn) {
            JSONObject json = new JSONObject();
            json.put("path", localPath);
            settings.put(appId, json);
            CSLogger.info(TAG, "dev setting be set, appId: " + appId);
            // apply updates the preferences in memory at once and writes to disk later, while
            // lookups read the map updated just above.
            SharedPreferences sp = CommonUtil.getApplicationContext().getSharedPreferences("b2h_dev_setting_storage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(appId, json.toJSONString());
            editor.apply();
        }
        if (isFromScanVerify) {
            JSONObject json = new JSONObject();
            json.put("path", localPath);
            scanVerifySettings.put(appId, json);
            CSLogger.info(TAG, "scan verify dev setting be set, appId: " + appId);
            SharedPreferences sp = CommonUtil.getApplicationContext().getSharedPreferences("b2h_scan_verify_setting_storage", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(appId, json.toJSONString());
            editor.apply();
        }
    }

    /**
     * Only scan-verify launches get the success alert, which is posted to the main thread because
     * Android dialogs must be built on the UI thread.
     */
    public void showDevSettingSuccess(String appUrl, Map<String, Object> extConfig) {
        if (isRelease) {
            return;
        }
        Object devFrom = extConfig.get("__devFrom");
        if (devFrom instanceof String && TextUtils.equals((String)devFrom, "scan_verify")){
            ExecutorUtils.runOnMain(new DevSettingManager$2(this));
        }
    }

    /**
     * Only the scan-verify entry is removed, from both memory and storage; the switch-on map keeps
     * its entry. The running app is then destroyed and the rollback alert is shown.
     */
    public void deleteDevSettingParams(ACMicroAppInterface app, String appUrl) {
        if (isRelease) {
            return;
        }
        scanVerifySettings.remove(appUrl);
        SharedPreferences sp = CommonUtil.getApplicationContext().getSharedPreferences("b2h_scan_verify_setting_storage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(appUrl);
        editor.apply();
        CSLogger.info(TAG, "delete scan verify dev setting, appId: " + appUrl);
        app.destroyApp();
        // Fetched after destroyApp, so it is whichever activity is in front once the app is gone.
        Activity activity = ACIHandlerAdapter.getInstance().getContextHandler().getTopActivity();
        ExecutorUtils.runOnMain(new DevSettingManager$3(this, activity));
    }

    /**
     * Reads the map chosen by the switch. It returns an empty string when the app id has no entry,
     * and null when the entry has no "path".
     */
    public String getPathForApp(String url) {
        JSONObject json;
        if (devSettingOn) {
            CSLogger.info(TAG, "get dev setting local path for appId:" + url);
            json = settings.get(url);
        }else {
            CSLogger.info(TAG, "get scan verify dev setting local path for appId:" + url);
            json = scanVerifySettings.get(url);
        }
        if (json != null) {
            return json.getString("path");
        }
        return "";
    }

    /**
     * True only if the map chosen by the switch holds a non-null, non-empty path. Example: switch
     * on and settings maps the url to {"path":""} gives false, and a scan-verify entry for the
     * same url is not consulted.
     */
    public boolean isLocalApp(String url) {
        if (isRelease) {
            return false;
        }
        boolean isLocalApp = false;
        if (devSettingOn) {
            JSONObject json = settings.get(url);
            if (json != null) {
                String localPath = json.getString("path");
                isLocalApp = localPath != null && !localPath.isEmpty();
            }
        }else {
            JSONObject json = scanVerifySettings.get(url);
            if (json != null) {
                String localPath = json.getString("path");
                isLocalApp = localPath != null && !localPath.isEmpty();
            }
        }
        return isLocalApp;
    }
}
