/*
 * Keeps the manager's cached switch in step with its preference file, so later path lookups choose
 * the right map without rereading storage.
 */
package com.alipay.android.phone.xriver.bundlex.devtools;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class DevSettingManager$1 implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SharedPreferences switchSp;
    final DevSettingManager manager;

    public DevSettingManager$1(DevSettingManager devSettingManager, SharedPreferences sharedPreferences) {
        this.manager = devSettingManager;
        this.switchSp = sharedPreferences;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        CSLogger.error("DevSettingManager", "onSharedPreferenceChanged fired: " + key);
        // Other keys in the same file are logged and otherwise ignored.
        if (TextUtils.equals(key, "switch")) {
            // Reads through the captured preference object rather than the sp argument; a removed
            // key falls back to false.
            this.manager.devSettingOn = this.switchSp.getBoolean("switch", false);
            CSLogger.error("DevSettingManager", "current devSettingOn: " + this.manager.devSettingOn);
        }
    }
}
