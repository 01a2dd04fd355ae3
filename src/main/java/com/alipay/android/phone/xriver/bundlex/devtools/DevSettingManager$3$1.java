/*
 * Confirm-button handler for the rollback alert built by DevSettingManager$3; a click only
 * dismisses the dialog.
 */
package com.alipay.android.phone.xriver.bundlex.devtools;

import android.content.DialogInterface;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class DevSettingManager$3$1 implements DialogInterface.OnClickListener {
    final DevSettingManager$3 outer;

    public DevSettingManager$3$1(DevSettingManager$3 parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
