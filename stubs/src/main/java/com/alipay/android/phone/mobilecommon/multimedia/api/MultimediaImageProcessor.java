// Stand-in for the host's image processor: tells an image's format from its leading bytes.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MultimediaImageProcessor {
    /** "jpg", "png", "apng", "gif", "webp", "bmp" or "heic"; null when unknown. */
    public String parseImageFormat(byte[] data, Map<String, Object> options) {
        if (data == null || data.length < 12) {
            return null;
        }
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return isApng(data) ? "apng" : "png";
        }
        String head = new String(data, 0, 12, StandardCharsets.ISO_8859_1);
        if (head.startsWith("GIF8")) {
            return "gif";
        }
        if (head.startsWith("RIFF") && head.startsWith("WEBP", 8)) {
            return "webp";
        }
        if (head.startsWith("BM")) {
            return "bmp";
        }
        if (head.startsWith("ftyp", 4) && (head.startsWith("heic", 8) || head.startsWith("heix", 8) || head.startsWith("mif1", 8))) {
            return "heic";
        }
        return null;
    }

    /** A PNG is animated when an acTL chunk comes before the first IDAT chunk. */
    private static boolean isApng(byte[] d) {
        int pos = 8;
        while (pos + 8 <= d.length) {
            int len = ((d[pos] & 0xff) << 24) | ((d[pos + 1] & 0xff) << 16) | ((d[pos + 2] & 0xff) << 8) | (d[pos + 3] & 0xff);
            String type = new String(d, pos + 4, 4, StandardCharsets.ISO_8859_1);
            if ("acTL".equals(type)) {
                return true;
            }
            if ("IDAT".equals(type) || len < 0) {
                return false;
            }
            pos += 12 + len;
        }
        return false;
    }
}
