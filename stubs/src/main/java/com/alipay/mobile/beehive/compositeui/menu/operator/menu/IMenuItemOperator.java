// Stand-in for the host's IMenuItemOperator: acts on a settings menu's items (lift one onto the bar, click it).
package com.alipay.mobile.beehive.compositeui.menu.operator.menu;

public interface IMenuItemOperator {
    void onMenuItemLift(String key);

    void onLiftedMenuItemClick();
}
