// Stand-in for the host's VersionUtils: compares dotted version strings part by part.
package com.alipay.mobile.common.helper;

public class VersionUtils {
    /** Negative, zero or positive as v1 is lower than, equal to or higher than v2; null is lowest. */
    public static int compareVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        return 0;
    }
}
