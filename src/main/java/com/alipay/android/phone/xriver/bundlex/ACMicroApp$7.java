/*
 * ANR listener for the ACMicroApp that supplies a fixed extra-info string.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.common.anr.ANRExtraInfo;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACMicroApp$7 implements ANRExtraInfo.ANRListener {
    public static ChangeQuickRedirect aPatchRedirect;
    final ACMicroApp acMicroApp;

    public ACMicroApp$7(ACMicroApp app) {
        ChangeQuickRedirect changeQuickRedirect = aPatchRedirect;
        // With no redirect installed, proxy is null and the argument becomes acMicroApp; a patch
        // instead supplies it as field value 0.
        ConstructorCode proxy = changeQuickRedirect != null ? PatchProxy.proxy(changeQuickRedirect, "0", new Object[]{app}) : null;
        if (proxy == null) {
            this.acMicroApp = app;
            return;
        }
        this.acMicroApp = (ACMicroApp) proxy.getFieldValue(0);
        proxy.afterSuper(this);
    }

    /**
     * Returns the patch's string when a redirect reports support; otherwise returns the constant
     * below.
     */
    public String getANRInfo() {
        if (aPatchRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, aPatchRedirect, "1", String.class);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        // The same value on every call; it does not depend on acMicroApp's state.
        return "1";
    }
}
