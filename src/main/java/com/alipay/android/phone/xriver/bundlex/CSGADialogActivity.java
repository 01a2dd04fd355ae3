/*
 * A dialog-style subclass of CSGAPageActivity that reports status-bar support type 1 and takes its
 * status-bar color from the inherited pageInfo. getStatusBarColor checks, in order: a translucent
 * navigation gives 0; a hidden navigation bar gives a dark variant of the page background;
 * otherwise the title bar background is used. onPause sends the exact class through DexAOP's proxy
 * and subclasses straight to the private body. That body disables the pending transition animation
 * before calling the superclass onPause.
 */
package com.alipay.android.phone.xriver.bundlex;

import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Activity_onPause__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.tokens.AUTokenManager;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ui.ActivityStatusBarSupport;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CSGADialogActivity extends CSGAPageActivity implements Activity_onPause__stub, ActivityStatusBarSupport {
    public static ChangeQuickRedirect $redirectTarget;

    public CSGADialogActivity() {
        // super() runs before the redirect check, so a ConstructorCode here can only act through
        // afterSuper.
        super();
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "0");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    public int getSupportType() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "4", int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Always 1 unless PatchProxy supplies another value.
        return 1;
    }

    @Override
    public int getStatusBarColor() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(this, redirect, "3", int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // With no pageInfo, or with no title bar and a visible, non-translucent navigation bar,
        // the color falls through to 0.
        if (this.pageInfo != null) {
            if (isTranslationNavigation()) {
                return 0;
            }
            if (isNavigationBarHidden()) {
                // With the navigation bar hidden, the page background is used, because no title
                // bar color applies.
                return AUTokenManager.getDarkColorForColorMaps(this, this.pageInfo.mBackgroundColor);
            }
            if (this.pageInfo.getTitleBar() != null) {
                return AUTokenManager.getDarkColorForColorMaps(this, this.pageInfo.getTitleBar().mBackgroundColor);
            }
        }
        return 0;
    }

    @Override
    public void __onPause_stub() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        __onPause_stub_private();
    }

    @Override
    protected void onPause() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "5", void.class).isSupported) {
            return;
        }
        // Subclasses skip the DexAOP proxy and run the private body directly.
        if (getClass() != CSGADialogActivity.class) {
            __onPause_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onPause_proxy(CSGADialogActivity.class, this);
    }

    private void __onPause_stub_private() {
        ChangeQuickRedirect redirect = $redirectTarget;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        // Passing 0 for both animations means no exit animation plays when this activity pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
