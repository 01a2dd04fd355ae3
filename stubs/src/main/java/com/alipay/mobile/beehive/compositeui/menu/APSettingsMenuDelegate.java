// Stand-in for the host's APSettingsMenuDelegate: what a page gives the settings menu (its items, custom-item
// listener, close handling); the menu manager attaches the context and the item operator.
package com.alipay.mobile.beehive.compositeui.menu;

import android.content.Context;

import com.alipay.mobile.antui.dialog.menu.CustomContentClickListener;
import com.alipay.mobile.antui.dialog.menu.ItemDataBean;
import com.alipay.mobile.beehive.compositeui.menu.operator.menu.IMenuItemOperator;

public class APSettingsMenuDelegate {
    private Context context;
    private IMenuItemOperator menuItemOperator;

    void attach(Context context, IMenuItemOperator operator) {
        this.context = context;
        this.menuItemOperator = operator;
    }

    public Context getContext() {
        return context;
    }

    public IMenuItemOperator getMenuItemOperator() {
        return menuItemOperator;
    }

    /** Told the icon file of the item lifted onto the navigation bar. */
    public void showMenuItemOnNavigationBar(String filePath) {
        System.out.println("[APSettingsMenu] lifted item icon: " + filePath);
    }

    public ItemDataBean getItemDataBean() {
        return null;
    }

    /** true when the delegate handled the close button itself. */
    public boolean onSettingMenuCloseDidSelect() {
        return false;
    }

    public CustomContentClickListener getCustomContentClickListener() {
        return null;
    }
}
