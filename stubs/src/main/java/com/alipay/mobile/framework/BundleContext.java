// Stand-in for the host's BundleContext: all bundles share this process's class loader and the application's
// resources; installed TS packages are the <name>-<version>.tar files in the folder -Dbundlex.bundles.
package com.alipay.mobile.framework;

import android.content.Context;
import android.content.res.Resources;

import com.alipay.mobile.common.helper.VersionUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BundleContext {
    private static final Pattern TAR_NAME = Pattern.compile("^(.+)-(\\d[^-]*)\\.tar$");

    public Resources getResourcesByBundle(String bundleName) {
        Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        return ctx != null ? ctx.getResources() : null;
    }

    public void loadBundle(String bundleName) {
        System.out.println("[framework] loadBundle " + bundleName + " (classes are on the class path)");
    }

    public ClassLoader findClassLoaderByBundleName(String bundleName) {
        return BundleContext.class.getClassLoader();
    }

    /** {"path": absolute tar path, "gav": "bundle:<name>:<version>"} of the newest installed tar, or null. */
    public Map<String, String> findTSPackageInfoByAppId(String appId) {
        File tar = findNewestTar(installedDir(), appId);
        if (tar == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        info.put("path", tar.getAbsolutePath());
        info.put("gav", "bundle:" + appId + ":" + versionOf(tar));
        return info;
    }

    public String findTSPackageByBundleName(String bundleName) {
        File tar = findNewestTar(installedDir(), bundleName);
        return tar != null ? tar.getAbsolutePath() : null;
    }

    /** The folder named by -Dbundlex.bundles, or null. */
    public static File installedDir() {
        String dir = System.getProperty("bundlex.bundles");
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }

    /** The <name>-<version>.tar in dir with the highest version, or null. */
    public static File findNewestTar(File dir, String name) {
        if (dir == null || name == null) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        File best = null;
        for (File f : files) {
            Matcher m = TAR_NAME.matcher(f.getName());
            if (f.isFile() && m.matches() && m.group(1).equals(name)
                    && (best == null || VersionUtils.compareVersion(m.group(2), versionOf(best)) > 0)) {
                best = f;
            }
        }
        return best;
    }

    /** The version part of a <name>-<version>.tar file name, or null. */
    public static String versionOf(File tar) {
        Matcher m = TAR_NAME.matcher(tar.getName());
        return m.matches() ? m.group(2) : null;
    }
}
