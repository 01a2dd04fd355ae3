// Stand-in for the host UI kit's ColorToken: names of theme colour tokens.
package com.alipay.mobile.antui.tokens;

public class ColorToken {
    public static final String COLOR_BACKGROUND = "COLOR_BACKGROUND";
}
