/*
 * Main-thread task posted by deleteDevSettingParams that shows the rollback alert, with one
 * confirm button, on the activity that was captured when the task was scheduled.
 */
package com.alipay.android.phone.xriver.bundlex.devtools;

import android.app.AlertDialog;
import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class DevSettingManager$3 implements Runnable {
    /**
     * The top activity as fetched by deleteDevSettingParams right after the app was destroyed.
     */
    final Context context;
    final DevSettingManager manager;

    public DevSettingManager$3(DevSettingManager devSettingManager, Context context) {
        this.manager = devSettingManager;
        this.context = context;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(this.context).setTitle("预览包回滚成功").setPositiveButton("确定", new DevSettingManager$3$1(this)).show();
    }
}
