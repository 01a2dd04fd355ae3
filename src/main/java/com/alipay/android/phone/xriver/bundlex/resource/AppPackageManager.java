/*
 * Turns a bundle tar into an ACPkg whose unTarResult maps each file entry to its bytes, with
 * bundle.json parsed when it is a JSON object. unTarBundle picks or creates the package, fills its
 * bundle info and posts the untar to B2HThreadUtil's urgent queue; unTarFile reads a tar into a
 * given package. With the LRU switch on, packages are shared per app id in pkgCache, always under
 * its own lock, and the size from SwitchUtils bounds it after every request. The singleton
 * registers itself for Android memory callbacks when a context is available.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.xriver.bundlex.render.ACPkg;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.memsaver.MemInfo;
import com.alipay.mobile.nebula.util.tar.TarEntry;
import com.alipay.mobile.nebula.util.tar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unpacks bundle tars into ACPkg resource maps (entry name without leading "/" → bytes;
 * "bundle.json" → fastjson JSONObject), and keeps recent app packages in an LRU cache when
 * "bundle2h_enable_pkg_lru" is on. The cache is dropped on memory trim. It declares no
 * anonymous or inner class: AppPackageManager$1 and the $$ExternalSyntheticLambda classes are its
 * runnable, function and trim listener.
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class AppPackageManager implements ComponentCallbacks2 {
    private static final String LOG_TAG = "AppPackageManager";
    private static final String BUNDLE_JSON = "bundle.json";

    public static final AppPackageManager INSTANCE = new AppPackageManager();

    /** appId → ACPkg, in access order (eldest first). Guarded by itself. */
    private final LinkedHashMap<String, Object> pkgCache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Set once by initMemSaverHandler; onTrimMemory does nothing while it is null.
     */
    private AppPackageManager$$ExternalSyntheticLambda1 memSaverListener;

    private AppPackageManager() {
        initMemSaverHandler();
    }

    /**
     * The trim listener runs when the system asks the app to trim memory (Android's trim callbacks
     * on the application context stand in for the host memory saver's).
     */
    void initMemSaverHandler() {
        // The listener is created before registering, so a trim arriving right after registration
        // finds it; if getting the context throws, the error is logged and no trim ever reaches
        // the listener.
        memSaverListener = new AppPackageManager$$ExternalSyntheticLambda1(this);
        try {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (context != null) {
                context.registerComponentCallbacks(this);
            }
        } catch (Throwable e) {
            CSLogger.error(LOG_TAG, e);
        }
    }

    /**
     * Gives the app's package for the bundle: the cached one when it holds this bundle and its
     * content, otherwise a new one whose untar is posted at once. The package is returned before
     * the untar ends; readers wait on ACPkg.isUnTarFinished / its listeners.
     */
    public ACPkg unTarBundle(BundleInfo bundleInfo) {
        if (bundleInfo == null || TextUtils.isEmpty(bundleInfo.getPath())) {
            CSLogger.error(LOG_TAG, "unTarBundle no bundle path: " + bundleInfo);
            return null;
        }
        String appId = bundleInfo.getAppId();
        ACPkg pkg;
        boolean start;
        if (SwitchUtils.enableAppPkgLruCache()) {
            synchronized (pkgCache) {
                Object cached = pkgCache.get(appId);
                // A stale entry is removed first so that computeIfAbsent below creates a new
                // package in its place.
                if (cached instanceof ACPkg && !isReusable((ACPkg) cached, bundleInfo)) {
                    pkgCache.remove(appId);
                }
                pkg = (ACPkg) pkgCache.computeIfAbsent(appId, new AppPackageManager$$ExternalSyntheticLambda0());
                // Only a package without bundle info gets an untar: two calls for the same app id,
                // path and version share one package, and the second returns it without posting
                // another untar, even while the first is still running.
                start = pkg.getBundleInfo() == null;
                if (start) {
                    pkg.setBundleInfo(bundleInfo);
                    pkg.unTarResult = new ConcurrentHashMap<>();
                }
                // Trimming after the lookup keeps the package just used, since get moved it to the
                // newest end; with a size of 3 and a fourth app requested, the least recently
                // requested app is evicted. A size of 0 or less empties the cache, yet the package
                // is still returned.
                trimCache(SwitchUtils.getAppPkgCacheSize());
            }
        } else {
            // With the switch off, every call makes a new uncached package and always starts its
            // untar.
            pkg = (ACPkg) _lambda$unTarBundle$0(appId);
            pkg.setBundleInfo(bundleInfo);
            pkg.unTarResult = new ConcurrentHashMap<>();
            start = true;
        }
        CSLogger.info(LOG_TAG, "unTarBundle " + appId + ", start untar: " + start);
        if (start) {
            B2HThreadUtil.postUrgent(new AppPackageManager$1(this, bundleInfo.getPath(), pkg));
        }
        return pkg;
    }

    /** A cached package serves the same bundle file unless its content was cleared after the untar. */
    private static boolean isReusable(ACPkg pkg, BundleInfo bundleInfo) {
        BundleInfo cachedInfo = pkg.getBundleInfo();
        if (cachedInfo == null || !TextUtils.equals(cachedInfo.getPath(), bundleInfo.getPath())
                || !TextUtils.equals(cachedInfo.getVersion(), bundleInfo.getVersion())) {
            return false;
        }
        // With the same path and version, a package still untarring is reusable; a finished one is
        // reusable only while its result map holds entries, so one emptied after the untar is
        // rebuilt.
        return !pkg.isUnTarFinished() || (pkg.unTarResult != null && !pkg.unTarResult.isEmpty());
    }

    private void trimCache(int maxSize) {
        Iterator<Map.Entry<String, Object>> it = pkgCache.entrySet().iterator();
        // Entries are walked from least recently used, and Math.max turns a negative size into 0;
        // the caller already holds the pkgCache lock.
        while (pkgCache.size() > Math.max(maxSize, 0) && it.hasNext()) {
            Map.Entry<String, Object> eldest = it.next();
            CSLogger.info(LOG_TAG, "pkg cache evicts " + eldest.getKey());
            it.remove();
        }
    }

    /** Creates the package for an app id not in the cache. */
    static Object _lambda$unTarBundle$0(String appId) {
        ACPkg pkg = new ACPkg();
        pkg.appId = appId;
        return pkg;
    }

    /** Memory trim: the cached packages are dropped; running apps keep their own. */
    void _lambda$initMemSaverHandler$1$com_alipay_android_phone_xriver_bundlex_resource_AppPackageManager(MemInfo memInfo, List list, List list2) {
        synchronized (pkgCache) {
            CSLogger.info(LOG_TAG, "onAppTrimMemory, drop " + pkgCache.size() + " cached pkgs");
            // Taken under the same lock as unTarBundle, so a request never sees a half-cleared
            // cache.
            pkgCache.clear();
        }
    }

    /**
     * Reads every file entry of the tar into pkg.unTarResult (created if null). Errors are logged
     * and the entries read so far stay; the caller marks the package finished after this returns.
     */
    public void unTarFile(String tarPath, ACPkg pkg) {
        if (pkg == null) {
            CSLogger.error(LOG_TAG, "unTarFile pkg is null, path: " + tarPath);
            return;
        }
        // The map is made before the path check, so readers find a non-null, possibly empty,
        // result even when nothing can be read.
        if (pkg.unTarResult == null) {
            pkg.unTarResult = new ConcurrentHashMap<>();
        }
        if (TextUtils.isEmpty(tarPath)) {
            CSLogger.error(LOG_TAG, "unTarFile path is empty, appId: " + pkg.appId);
            return;
        }
        long start = System.currentTimeMillis();
        TarInputStream tarStream = null;
        int count = 0;
        try {
            tarStream = new TarInputStream(new BufferedInputStream(new FileInputStream(tarPath)));
            TarEntry entry;
            while ((entry = tarStream.getNextEntry()) != null) {
                // Directory entries and names that come out empty are skipped without reading
                // their data.
                String name = entryKey(entry.getName());
                if (name == null) {
                    continue;
                }
                // A read failure skips only this entry, and the loop moves on to the next.
                byte[] content = tarStream2ByteArr(tarStream);
                if (content == null) {
                    CSLogger.error(LOG_TAG, "unTarFile read failed: " + name);
                    continue;
                }
                // A later entry with the same key replaces the earlier one; readers of bundle.json
                // must handle either a parsed object or raw bytes.
                pkg.unTarResult.put(name, BUNDLE_JSON.equals(name) ? parseBundleJson(content) : content);
                count++;
            }
        } catch (Throwable e) {
            CSLogger.error(LOG_TAG, "unTarFile error, path: " + tarPath + ", " + e);
        } finally {
            if (tarStream != null) {
                try {
                    tarStream.close();
                } catch (Throwable e) {
                    CSLogger.error(LOG_TAG, e);
                }
            }
        }
        CSLogger.info(LOG_TAG, "unTarFile " + pkg.appId + " " + count + " entries in " + (System.currentTimeMillis() - start) + "ms");
    }

    /** "./a/b", "/a/b" → "a/b"; directories (ending with "/") and empty names → null. */
    private static String entryKey(String entryName) {
        if (entryName == null || entryName.endsWith("/")) {
            return null;
        }
        String name = entryName;
        while (name.startsWith("./") || name.startsWith("/")) {
            // Example: "././a/b" loses "./" twice to give "a/b", and "/./x" loses "/" then "./" to
            // give "x".
            name = name.substring(name.startsWith("./") ? 2 : 1);
        }
        return name.isEmpty() ? null : name;
    }

    private static Object parseBundleJson(byte[] content) {
        try {
            // Bytes are decoded as UTF-8 before parsing; a null result or a parse error keeps the
            // raw bytes instead.
            Object json = JSON.parseObject(new String(content, StandardCharsets.UTF_8));
            if (json != null) {
                return json;
            }
        } catch (Throwable e) {
            CSLogger.error(LOG_TAG, "bundle.json is not a JSON object: " + e);
        }
        return content;
    }

    /** Reads the rest of the tar's current entry; null on failure. */
    public static byte[] tarStream2ByteArr(TarInputStream tarStream) {
        if (tarStream == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The entry is copied in chunks of up to 8192 bytes; on an error the bytes read so far are
        // dropped and null is returned.
        byte[] buffer = new byte[8192];
        try {
            int len;
            while ((len = tarStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (Throwable e) {
            CSLogger.error(LOG_TAG, "tarStream2ByteArr error: " + e);
            return null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Example: TRIM_MEMORY_UI_HIDDEN (20) and TRIM_MEMORY_BACKGROUND (40) are at or above
        // TRIM_MEMORY_RUNNING_LOW (10) and reach the listener, while TRIM_MEMORY_RUNNING_MODERATE
        // (5) does not. The listener gets a null MemInfo and empty lists.
        if (level >= TRIM_MEMORY_RUNNING_LOW && memSaverListener != null) {
            memSaverListener.onAppTrimMemory(null, Collections.emptyList(), Collections.emptyList());
        }
    }

    @Override
    public void onLowMemory() {
        // Low memory counts as TRIM_MEMORY_COMPLETE, the highest level, so it passes the threshold
        // above.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    /**
     * Configuration changes leave the cache as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
