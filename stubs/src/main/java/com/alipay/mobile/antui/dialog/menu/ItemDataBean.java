// Stand-in for the host UI kit's ItemDataBean: the entries of a settings menu (host items by id, custom items by text).
package com.alipay.mobile.antui.dialog.menu;

import java.util.List;

public class ItemDataBean {
    public List<ApItem> apItemList;
    public List<CustomItem> customItemList;

    public static class ApItem {
        public String id;
    }

    public static class CustomItem {
        public String content;
    }
}
