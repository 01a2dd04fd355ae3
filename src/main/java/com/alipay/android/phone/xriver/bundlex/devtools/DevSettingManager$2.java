/*
 * Main-thread task posted by showDevSettingSuccess that shows an alert with a fixed title and a
 * single confirm button, whose handler just closes it.
 */
package com.alipay.android.phone.xriver.bundlex.devtools;

import android.app.AlertDialog;

import com.alipay.mobile.cardintegration.ACIHandlerAdapter;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class DevSettingManager$2 implements Runnable {
    final DevSettingManager manager;

    public DevSettingManager$2(DevSettingManager devSettingManager) {
        this.manager = devSettingManager;
    }

    @Override
    public void run() {
        // The top activity is looked up when run executes, not when the task was posted, so the
        // alert lands on whatever screen is in front at that moment.
        new AlertDialog.Builder(ACIHandlerAdapter.getInstance().getContextHandler().getTopActivity()).setTitle("预览包下载成功").setPositiveButton("确定", new DevSettingManager$2$1(this)).show();
    }
}
