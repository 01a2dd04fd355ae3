/*
 * Loads the bundle2h framework JS, caches it as a CKFalconAppEngineFMConfig, and hands that cached
 * config to callers. The content comes from the jsfm/bundle2h.fm-new entry of this bundle's tar
 * package. When that entry is missing or empty, the same path is read from the app assets instead.
 * prepareFramework can start the load early on a background executor, moving prepareState from
 * INITIALIZED through CREATED to PROCESSING, and the load sets FINISHED once the cache is filled.
 * Readers take the cache, load synchronously under the class lock, or chain onto the pending
 * future.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.track.CommonBizReportUtils;
import com.alipay.android.phone.xriver.bundlex.utils.B2HThreadUtil;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.android.phone.xriver.bundlex.utils.SwitchUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.nebula.util.tar.TarEntry;
import com.alipay.mobile.nebula.util.tar.TarInputStream;
import com.antfin.cube.cubebridge.api.falconPage.CKFalconAppEngineFMConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class B2HFrameworkPkg {
    private static final B2HFrameworkPkg INSTANCE = new B2HFrameworkPkg();
    /**
     * Flips to true on the first synchronous lookup, so the cache-hit report is attempted at most
     * once per process.
     */
    private static final AtomicBoolean cacheHitReported = new AtomicBoolean(false);
    /**
     * Written only under the class lock in unTarFrameworkConfig. It is volatile so that the
     * lock-free read in the consumer overload sees the stored value once prepareState says
     * FINISHED.
     */
    private static volatile CKFalconAppEngineFMConfig frameworkContentCache;
    /**
     * Assigned by ensureFrameworkPrepareFuture before prepareState is set to PROCESSING; cross
     * callers chain on it.
     */
    private static volatile CompletableFuture<CKFalconAppEngineFMConfig> frameworkPrepareFuture;
    /**
     * Holds an EPrepareState code. The code is compared numerically, so the ascending order of the
     * codes matters.
     */
    private static final AtomicInteger prepareState = new AtomicInteger(EPrepareState.INITIALIZED.getCode());
    public static ChangeQuickRedirect quickRedirect;

    public B2HFrameworkPkg() {
        if (quickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(quickRedirect, "2");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Returns the cache when prepareState is FINISHED; otherwise it loads synchronously. Because
     * it holds the class lock, a caller racing the background load waits for that load to finish,
     * then receives the stored config instead of loading a second time.
     */
    public static CKFalconAppEngineFMConfig getFrameworkJSFile(String pageId, String bizName) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageId, bizName, String.class, String.class, CKFalconAppEngineFMConfig.class}, null, quickRedirect, "6");
            if (proxy.isSupported) {
                return (CKFalconAppEngineFMConfig) proxy.result;
            }
        }
        CKFalconAppEngineFMConfig config;
        synchronized (B2HFrameworkPkg.class) {
            boolean readFromCache = prepareState.get() == EPrepareState.FINISHED.getCode();
            config = readFromCache ? frameworkContentCache : unTarFrameworkConfig();
            // compareAndSet runs before the switch check. So only the first call in the process
            // can report, and only if the switch is on at that moment.
            if (cacheHitReported.compareAndSet(false, true) && SwitchUtils.enableFrameworkConfigPrepare()) {
                CSLogger.info("[b2h framework]", readFromCache ? "命中缓存" : "未命中缓存");
                HashMap<String, String> logData = new HashMap<>();
                logData.put("hit", readFromCache ? "true" : "false");
                CommonBizReportUtils.INSTANCE.logBizReport(pageId, "61019", logData, bizName);
            }
        }
        return config;
    }

    /**
     * How the config reaches consumer depends on the state. At FINISHED (3) it comes straight from
     * the cache. When cross is false, or at INITIALIZED (0) or CREATED (1), it is loaded
     * synchronously on this thread. At PROCESSING (2) with cross true, consumer is chained onto
     * the future and runs when the background load completes, or at once if it already has.
     */
    public static void getFrameworkJSFile(String pageId, String bizName, boolean cross, Consumer<CKFalconAppEngineFMConfig> consumer) {
        if (quickRedirect == null || !PatchProxy.proxy(new Object[]{pageId, bizName, Boolean.valueOf(cross), consumer, String.class, String.class, boolean.class, Consumer.class, void.class}, null, quickRedirect, "7").isSupported) {
            if (prepareState.get() == EPrepareState.FINISHED.getCode()) {
                consumer.accept(frameworkContentCache);
            } else if (!cross || prepareState.get() < EPrepareState.PROCESSING.getCode()) {
                consumer.accept(getFrameworkJSFile(pageId, bizName));
            } else {
                frameworkPrepareFuture.thenAccept(consumer);
            }
        }
    }

    /**
     * Starts at most one background load. Only the caller whose compareAndSet moves the state from
     * INITIALIZED to CREATED goes on, and only when the switch allows preparation.
     */
    public static void prepareFramework() {
        if ((quickRedirect == null || !PatchProxy.proxy(null, quickRedirect, "10", void.class).isSupported) && SwitchUtils.enableFrameworkConfigPrepare() && prepareState.compareAndSet(EPrepareState.INITIALIZED.getCode(), EPrepareState.CREATED.getCode())) {
            CSLogger.info("[b2h framework]", "prepareFramework 开始准备基础库");
            ensureFrameworkPrepareFuture();
        }
    }

    /**
     * The check is repeated under the class lock. The first caller to get here with an empty cache
     * tries the dynamic package, falls back to the asset copy, stores the result and marks
     * FINISHED. Every later caller gets the stored value.
     */
    private static CKFalconAppEngineFMConfig unTarFrameworkConfig() {
        CKFalconAppEngineFMConfig cachedConfig;
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(null, quickRedirect, "12", CKFalconAppEngineFMConfig.class);
            if (proxy.isSupported) {
                return (CKFalconAppEngineFMConfig) proxy.result;
            }
        }
        synchronized (B2HFrameworkPkg.class) {
            cachedConfig = frameworkContentCache;
            if (cachedConfig == null) {
                CKFalconAppEngineFMConfig config = INSTANCE.getDynamicFramework();
                if (config == null) {
                    CSLogger.info("[b2h framework]", "降级到 legacy 模式");
                    config = INSTANCE.getLegacyFramework();
                }
                cachedConfig = config;
                // The cache is written before the state becomes FINISHED, so a reader that sees
                // FINISHED finds the config already stored.
                frameworkContentCache = config;
                prepareState.set(EPrepareState.FINISHED.getCode());
                CSLogger.info("[b2h framework]", "基础库加载完成");
            }
        }
        return cachedConfig;
    }

    private static void ensureFrameworkPrepareFuture() {
        if (quickRedirect == null || !PatchProxy.proxy(null, quickRedirect, "3", void.class).isSupported) {
            // Within this class, only the prepareFramework caller that won the compareAndSet
            // reaches here, so no other writer races this null check.
            if (frameworkPrepareFuture == null) {
                TaskControlManager.getInstance().start();
                // The supplier runs supplyFrameworkConfig on B2HThreadUtil's executor. The
                // submission sits between TaskControlManager's start and end calls.
                frameworkPrepareFuture = CompletableFuture.supplyAsync(new B2HFrameworkPkg$$ExternalSyntheticLambda0(), B2HThreadUtil.getExecutor());
                TaskControlManager.getInstance().end();
                // PROCESSING is set only after the future is assigned, so a cross reader that sees
                // it chains on a non-null future.
                prepareState.set(EPrepareState.PROCESSING.getCode());
            }
        }
    }

    /**
     * Returns null when no path is registered for this bundle or the path is empty; otherwise it
     * returns the entries extracted from that tar file.
     */
    private Map<String, byte[]> loadDynamicPkg() {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, quickRedirect, "9", Map.class);
            if (proxy.isSupported) {
                return (Map) proxy.result;
            }
        }
        CSLogger.info("[b2h framework]", "加载基础库动态包");
        String srcZip = LauncherApplicationAgent.getInstance().getBundleContext().findTSPackageByBundleName("multiplatform-phone-bundle2h_integration");
        if (TextUtils.isEmpty(srcZip)) {
            return null;
        }
        return unTarFile(srcZip);
    }

    /**
     * Streams the tar and keeps only the jsfm/bundle2h.fm-new entry, keyed by its name, with a
     * later duplicate overwriting an earlier one. Other entries are not read here. An entry that
     * reads as null is logged and left out. Any exception is logged and ends the loop, so the
     * returned map may be empty but is not null.
     */
    private Map<String, byte[]> unTarFile(String srcZip) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(srcZip, this, quickRedirect, "11", String.class, Map.class);
            if (proxy.isSupported) {
                return (Map) proxy.result;
            }
        }
        CSLogger.info("[b2h framework]", "开始解压 tar 包");
        HashMap<String, byte[]> data = new HashMap<>();
        try {
            TarInputStream tarStream = new TarInputStream(new BufferedInputStream(new FileInputStream(srcZip)));
            while (true) {
                TarEntry entry = tarStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                String fileName = entry.getName();
                // Only the framework file is extracted
                boolean skipEntity = !TextUtils.equals(fileName, "jsfm/bundle2h.fm-new");
                if (!skipEntity) {
                    byte[] content = AppPackageManager.tarStream2ByteArr(tarStream);
                    if (content == null) {
                        CSLogger.error("[b2h framework]", "解压失败, pageRawData data is empty");
                    } else {
                        CSLogger.info("[b2h framework]", "put entry " + fileName);
                        data.put(fileName, content);
                    }
                }
            }
            tarStream.close();
        } catch (Exception e) {
            CSLogger.error("[b2h framework]", e);
        }
        CSLogger.info("[b2h framework]", "tar 包解压完成");
        return data;
    }

    /**
     * Returns a config only when the extracted map holds a non-empty jsfm/bundle2h.fm-new, passed
     * with an empty byte array as the first argument. A null return sends unTarFrameworkConfig to
     * the asset fallback.
     */
    private CKFalconAppEngineFMConfig getDynamicFramework() {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, quickRedirect, "4", CKFalconAppEngineFMConfig.class);
            if (proxy.isSupported) {
                return (CKFalconAppEngineFMConfig) proxy.result;
            }
        }
        Map<String, byte[]> files = loadDynamicPkg();
        if (files != null && !files.isEmpty() && files.containsKey("jsfm/bundle2h.fm-new")) {
            byte[] contentBytes = files.get("jsfm/bundle2h.fm-new");
            if (contentBytes.length > 0) {
                return new CKFalconAppEngineFMConfig(new byte[0], contentBytes);
            }
        }
        return null;
    }

    private CKFalconAppEngineFMConfig getLegacyFramework() {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(this, quickRedirect, "8", CKFalconAppEngineFMConfig.class);
            if (proxy.isSupported) {
                return (CKFalconAppEngineFMConfig) proxy.result;
            }
        }
        CSLogger.info("[b2h framework]", "加载 legacy 基础库");
        // Unlike the dynamic path, this builds a config even when getFile returns an empty array,
        // so the fallback yields a non-null config.
        return new CKFalconAppEngineFMConfig(new byte[0], getFile("jsfm/bundle2h.fm-new"));
    }

    /**
     * Copies the asset at path into memory in 1024-byte chunks. Open, read and close failures are
     * only logged, and whatever was read so far is returned. If the asset cannot be opened, the
     * result is an empty array.
     */
    private byte[] getFile(String path) {
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(path, this, quickRedirect, "5", String.class, byte[].class);
            if (proxy.isSupported) {
                return (byte[]) proxy.result;
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream is = LauncherApplicationAgent.getInstance().getApplicationContext().getAssets().open(path);
            byte[] byteBuffer = new byte[1024];
            try {
                while (true) {
                    int len = is.read(byteBuffer);
                    // read returns -1 at end of stream; a return of 0 is treated as the end as
                    // well.
                    if (len <= 0) {
                        break;
                    }
                    bos.write(byteBuffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                CSLogger.error("[b2h framework] read js runtime framework fail", e);
            } finally {
                try {
                    is.close();
                } catch (IOException closeError) {
                    CSLogger.error("[b2h framework] close js runtime framework fail", closeError);
                }
            }
        } catch (IOException openError) {
            CSLogger.error("[b2h framework] open js runtime framework fail", openError);
        }
        return bos.toByteArray();
    }

    // Runs on the executor started by ensureFrameworkPrepareFuture
    public static CKFalconAppEngineFMConfig supplyFrameworkConfig() {
        // Uses the same loader as the synchronous path, so if a reader has already filled the
        // cache, the task just returns the stored config.
        if (quickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(null, quickRedirect, "0", CKFalconAppEngineFMConfig.class);
            if (proxy.isSupported) {
                return (CKFalconAppEngineFMConfig) proxy.result;
            }
        }
        return unTarFrameworkConfig();
    }

    /** Preparation states of the framework JS; codes ascend in the order the states are reached. */
    public enum EPrepareState {
        INITIALIZED(0),
        CREATED(1),
        PROCESSING(2),
        FINISHED(3);

        private final int code;

        EPrepareState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
