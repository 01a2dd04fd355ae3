// Stand-in for the host UI kit's MessagePopItem: one entry of a pop menu.
package com.alipay.mobile.antui.iconfont.model;

import java.util.HashMap;

public class MessagePopItem {
    public String title;
    public IconInfo icon;
    public HashMap<String, Object> externParam;
}
