// Stand-in for the host card-integration font handler: maps a font name to a file path.
package com.alipay.mobile.cardintegration.protocol;

public interface ACIFontHandler {
    String getFontPath(String fontName);
}
