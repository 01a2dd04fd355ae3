/*
 * Handles clicks on the lifted-menu image placed by BHTitleBar$4 and passes each tap to the
 * settings delegate's menu item operator through onLiftedMenuItemClick.
 */
package com.alipay.android.phone.xriver.bundlex.view;

import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class BHTitleBar$4$1 implements View.OnClickListener {
    final BHTitleBar$4 parent;

    public BHTitleBar$4$1(BHTitleBar$4 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // Both the delegate and its operator are checked, because destroy() sets the delegate back
        // to null.
        if (parent.titleBar.delegate != null && parent.titleBar.delegate.getMenuItemOperator() != null) {
            parent.titleBar.delegate.getMenuItemOperator().onLiftedMenuItemClick();
        }
    }
}
