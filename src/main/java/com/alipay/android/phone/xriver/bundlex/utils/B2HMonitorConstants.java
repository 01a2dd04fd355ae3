/*
 * Holds a monitoring error code constant and no behavior; the constructor only defers to a
 * hot-patch redirect when one is set.
 */
package com.alipay.android.phone.xriver.bundlex.utils;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HMonitorConstants {
    /**
     * Error code for a failed native component creation. As a compile-time constant, it is inlined
     * into the code that uses it.
     */
    public static final int ERR_CODE_NATIVE_COMPONENT_CREATE_FAIL = 10;
    public static ChangeQuickRedirect changeQuickRedirect;

    public B2HMonitorConstants() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }
}
