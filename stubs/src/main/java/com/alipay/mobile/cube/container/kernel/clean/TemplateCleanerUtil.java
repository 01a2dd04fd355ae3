// Stand-in for the container kernel's TemplateCleanerUtil: sizes and clears the local template store.
package com.alipay.mobile.cube.container.kernel.clean;

import com.alipay.mobile.cube.container.kernel.resource.CNKResource;

import java.io.File;

public class TemplateCleanerUtil {

    /** Total bytes of the templates in the local store. */
    public static long getLocalTemplateSize() {
        return size(CNKResource.localTemplateDir());
    }

    public static void cleanLocalTemplate() {
        File dir = CNKResource.localTemplateDir();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        System.out.println("[TemplateCleanerUtil] cleaned " + dir);
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }
}
