/*
 * Holds a mini app's unpacked resources as a map from file name to content, and lets readers on
 * other threads wait for unpacking to finish. The producer fills unTarResult and then calls
 * setUnTarFinished, which sets the flag and then runs and clears every Runnable queued through
 * addListener. When jsResOnMainThread is true and the flag is still false, getResource and
 * getPkgFilesNameListSync queue a latch-releasing Runnable and block for up to two seconds.
 * destroy, when its config switch is on, empties the map either at once or through the same
 * listener list once untar ends.
 */
package com.alipay.android.phone.xriver.bundlex.render;

import android.text.TextUtils;

import com.alipay.android.phone.xriver.bundlex.resource.BundleInfo;
import com.alipay.android.phone.xriver.bundlex.utils.B2HConfigCacheProvider;
import com.alipay.android.phone.xriver.bundlex.utils.CSLogger;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antcardsdk.cubeapp.model.IACPkg;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用静态资源包
 */
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class ACPkg implements IACPkg {
    public static ChangeQuickRedirect 支;
    /**
     * Seconds passed to CountDownLatch.await. A reader that times out goes on with whatever
     * unTarResult holds at that moment.
     */
    private static final int DEFAULT_UNTAR_TIMEOUT = 2;

    // 小程序资源
    public Map<String, Object> unTarResult;

    //应用id
    public String appId;

    //标记js资源是否在主线程加载
    public boolean jsResOnMainThread;
    //标记资源加载结束
    AtomicBoolean unTarFinished;
    /**
     * Copy-on-write, so setUnTarFinished iterates over a snapshot while other threads call
     * addListener.
     */
    private List<Runnable> finishListeners;
    private BundleInfo bundleInfo;

    public ACPkg() {
        if (支 != null) {
            ConstructorCode code = PatchProxy.proxy(支, "0");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        jsResOnMainThread = false;
        // Starts false. Only setUnTarFinished sets it, and nothing here sets it back.
        unTarFinished = new AtomicBoolean(false);
        finishListeners = new CopyOnWriteArrayList<>();
        bundleInfo = null;
    }

    public void setBundleInfo(BundleInfo bundleInfo) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(bundleInfo, this, 支, "9", BundleInfo.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        this.bundleInfo = bundleInfo;
    }

    public BundleInfo getBundleInfo() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "3", BundleInfo.class);
            if (proxyResult.isSupported) {
                return (BundleInfo) proxyResult.result;
            }
        }
        return bundleInfo;
    }

    //通知UnTar操作结束
    public void setUnTarFinished() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "10", Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        CSLogger.info("ACPkg setUnTarFinished");
        // The flag is set before listeners run, so a reader that checks it after this line skips
        // waiting entirely.
        unTarFinished.set(true);
        // Listeners run one after another on the caller's thread. If one throws, the loop stops
        // and the clear below is skipped.
        for (Runnable runnable : finishListeners) {
            runnable.run();
        }
        //执行后去掉所有注册的回调
        finishListeners.clear();
    }

    //判断UnTar操作是否结束
    public boolean isUnTarFinished() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "6", Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        return unTarFinished.get();
    }

    /**
     * Only queues the Runnable. It runs the next time setUnTarFinished runs.
     */
    private void addListener(Runnable runnable) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(runnable, this, 支, "1", Runnable.class, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        CSLogger.info("ACPkg addListener");
        finishListeners.add(runnable);
    }

    /**
     * 返回资源包的名字集合（同步，多线程读取，可能会阻塞至untar结束）
     */
    public Set<String> getPkgFilesNameListSync() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "4", Set.class);
            if (proxyResult.isSupported) {
                return (Set) proxyResult.result;
            }
        }
        //如果untar已经结束，就直接返回包内容的keylist
        if (unTarFinished.get() && unTarResult != null) {
            return unTarResult.keySet();
        }
        // 做一个线程堵塞同步防护
        if (jsResOnMainThread && !unTarFinished.get()) {
            CSLogger.warn("ACPkg getPkgFilesNameListSync jsResOnMainThread is true, unTarFinished is false, waiting...");
            final CountDownLatch latch = new CountDownLatch(1);
            Runnable runnable = () -> {
                if (支 != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(latch, null, 支, "8", CountDownLatch.class, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                CSLogger.info("ACPkg unTarFinished complete, countDown");
                latch.countDown();
            };
            DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
            // this is important to deal with multi-thread
            addListener(runnable);
            try {
                // await returns false after two seconds without a countDown. The method then
                // continues and returns an empty set if untar is still unfinished.
                if (!latch.await(DEFAULT_UNTAR_TIMEOUT, TimeUnit.SECONDS)) {
                    CSLogger.warn("ACPkg getPkgFilesNameListSync waiting timeout");
                }
            } catch (InterruptedException e) {
                CSLogger.error("ACPkg getPkgFilesNameListSync error, latch.await error:" + e.getMessage());
            }
        }
        // If the wait timed out or the map is still null, the caller gets an empty HashSet, never
        // null.
        if (unTarFinished.get() && unTarResult != null)
            return unTarResult.keySet();
        else
            return new HashSet<>();
    }

    /**
     * 获取资源文件内容
     */
    @Override
    public Object getResource(String key) {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(key, this, 支, "5", String.class, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        Object result = null;
        // A null map is checked before any waiting. A call made before the producer assigns
        // unTarResult therefore returns null at once, even if untar succeeds later.
        if (unTarResult == null || TextUtils.isEmpty(key)) {
            CSLogger.warn("ACPkg getResource error, key or unTarResult is null");
            return null;
        }
        // 做一个线程堵塞同步防护
        if (jsResOnMainThread && !unTarFinished.get()) {
            CSLogger.warn("ACPkg getResource jsResOnMainThread is true, unTarFinished is false, waiting...");
            final CountDownLatch latch = new CountDownLatch(1);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    CSLogger.info("ACPkg unTarFinished complete, countDown");
                    latch.countDown();
                }
            };
            DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
            // this is important to deal with multi-thread
            addListener(runnable);
            try {
                if (!latch.await(DEFAULT_UNTAR_TIMEOUT, TimeUnit.SECONDS)) {
                    CSLogger.warn("ACPkg getResource waiting timeout");
                }
            } catch (InterruptedException e) {
                CSLogger.error("ACPkg getResource error, latch.await error:" + e.getMessage());
            }
        }
        // The lookup runs whether or not the wait succeeded. After a timeout it reads the map as
        // it stands, so a key may still be missing.
        result = unTarResult.get(key);
        return result;
    }


    @Override
    public String toString() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "11", String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return "ACPkg{" +
                "unTarResult=" + unTarResult +
                ", appId='" + appId + '\'' +
                '}';
    }

    public void destroy() {
        if (支 != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "2", Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // 配置开关
        boolean clear = B2HConfigCacheProvider.INSTANCE
                .getConfigYesNo("bundle2h_clear_apppkg", false);
        // The bundle2h_clear_apppkg switch defaults to false. When it is off, destroy keeps the
        // map untouched.
        if (!clear) {
            return;
        }
        CSLogger.info("ACPkg", "ACPkg destroy");
        // 1. 如果untar已经完成了，可以直接destroy，但是也要判断一下是必须的实例变量还没有初始化
        if (unTarFinished.get() && this.unTarResult != null) {
            this.unTarResult.clear();
            return;
        }

        // 2. untar还没有完成，注册回调在untar结束时清理
        if (unTarFinished != null) {
            // untar结束后清空资源
            Runnable runnable = () -> {
                if (支 != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(this, 支, "7", Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // The field is read when the listener runs, so a map assigned after destroy is
                // called is still cleared.
                if (unTarResult != null) {
                    unTarResult.clear();
                }
            };
            DexAOPEntry.java_lang_Runnable_newInstance_Created(runnable);
            addListener(runnable);
        }
    }
}
