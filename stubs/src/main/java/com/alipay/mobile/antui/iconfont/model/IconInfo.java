// Stand-in for the host UI kit's IconInfo: an icon reference (type 1: an image url; otherwise an iconfont code).
package com.alipay.mobile.antui.iconfont.model;

public class IconInfo {
    public String icon;
    public int type;
}
