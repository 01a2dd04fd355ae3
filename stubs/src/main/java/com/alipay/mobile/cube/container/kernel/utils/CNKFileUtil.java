// Stand-in for the container kernel's CNKFileUtil: reads a file from the app's assets.
package com.alipay.mobile.cube.container.kernel.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CNKFileUtil {

    /** The asset's bytes, or null when it cannot be read. */
    public static byte[] readAssetFile(Resources resources, String path) {
        if (resources == null || path == null) {
            return null;
        }
        try (InputStream in = resources.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            CNKLogger.error("CNKFileUtil", e);
            return null;
        }
    }
}
