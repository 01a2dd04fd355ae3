// Stand-in for the host's dynamic-release API: a "download" copies a newer <appId>-<version>.tar from the
// folder -Dbundlex.downloads into the installed folder -Dbundlex.bundles (no network), then reports whether
// a tar for the app is installed.
package com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.v2.api.download.DownloadResultCallback;
import com.alipay.mobile.common.helper.VersionUtils;
import com.alipay.mobile.framework.BundleContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DynamicReleaseApi {
    private static DynamicReleaseApi instance;
    private final Context context;
    private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "dynamicrelease");
        t.setDaemon(true);
        return t;
    });

    private DynamicReleaseApi(Context context) {
        this.context = context;
    }

    public static synchronized DynamicReleaseApi getInstance(Context ctx) {
        if (instance == null) {
            instance = new DynamicReleaseApi(ctx != null ? ctx.getApplicationContext() : null);
        }
        return instance;
    }

    public RequestToken requireBundle(String appId, DownloadResultCallback cb) {
        RequestToken token = new RequestToken(appId);
        worker.execute(() -> {
            File installed = null;
            String error = null;
            try {
                installed = fetch(appId);
            } catch (Exception e) {
                error = "copy failed: " + e;
                System.out.println("[dynamicrelease] " + appId + " " + error);
            }
            try {
                if (installed != null) {
                    cb.onResult(true, new ArrayList<>(Collections.singletonList(appId)), null, token);
                } else {
                    cb.onResult(false, new ArrayList<>(), error != null ? error : "bundle not found: " + appId, token);
                }
            } catch (Throwable t) {
                System.out.println("[dynamicrelease] callback for " + appId + " failed: " + t);
            }
        });
        return token;
    }

    /** Copies a newer downloaded tar into the installed folder; returns the installed tar or null. */
    private File fetch(String appId) throws Exception {
        File installedDir = BundleContext.installedDir();
        File current = BundleContext.findNewestTar(installedDir, appId);
        String downloads = System.getProperty("bundlex.downloads");
        File offered = downloads == null || downloads.isEmpty() ? null : BundleContext.findNewestTar(new File(downloads), appId);
        if (offered != null && installedDir != null && (current == null
                || VersionUtils.compareVersion(BundleContext.versionOf(offered), BundleContext.versionOf(current)) > 0)) {
            if (!installedDir.isDirectory() && !installedDir.mkdirs()) {
                throw new IllegalStateException("cannot create " + installedDir);
            }
            File target = new File(installedDir, offered.getName());
            File part = new File(installedDir, offered.getName() + ".part");
            Files.copy(offered.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[dynamicrelease] installed " + target.getAbsolutePath() + " version " + BundleContext.versionOf(target));
            current = target;
        }
        if (current != null) {
            System.out.println("[dynamicrelease] " + appId + " -> " + current.getAbsolutePath() + " version " + BundleContext.versionOf(current));
        }
        return current;
    }
}
